/*
 * Robolectric screen tests for the account flows: registering, logging in, resetting a password
 * through the mailed code, editing the profile, logging out, and coping with a failed or late
 * country list. Each test drives the app through the ScreenTestBase helpers and checks the screen
 * texts, the app's login flag, the stored preferences and the records in the backend's store. tap
 * settles after clicking, while a bare performClick does not, so field errors and animations can
 * be checked before settling.
 */
package ac.transportation.jett.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ac.transportation.jett.R;
import ac.transportation.jett.ScreenTestBase;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.ui.fragments.ForgotPasswordFragment;
import ac.transportation.jett.ui.fragments.LoginFragment;
import ac.transportation.jett.ui.fragments.ProfileFragment;
import ac.transportation.jett.ui.fragments.RegisterFragment;
import ac.transportation.jett.ui.fragments.ResetPasswordFragment;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import backend.BackendServer;
import backend.Store;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ScreenTestBase {

    /**
     * Opens the side menu, captures every text on screen and closes it again with a second tap, so
     * the caller sees the entries without leaving the menu open.
     */
    private static String menuEntries(Activity activity) {
        tap(activity, R.id.action_bar_menu_icon);
        String menu = screen(activity);
        tap(activity, R.id.action_bar_menu_icon);
        return menu;
    }

    /**
     * Accepts the newest dialog with its positive button; in this class that is the date picker.
     */
    private static void okDialog(Activity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Continues with the activity AppHost.follow returns after the login tap.
     */
    private static MainActivity logIn(MainActivity activity, String username, String password) {
        type(activity, R.id.login_fragment_username, username);
        type(activity, R.id.login_fragment_password, password);
        tap(activity, R.id.login_fragment_login);
        return (MainActivity) AppHost.follow(activity);
    }

    /** Lets the screen ask for its data; the system then closes the app in the background before the answer comes. */
    private static void closeBeforeTheAnswer(Activity activity, CountDownLatch answer) {
        // Idling first lets the screen send its request, which the held answer then blocks.
        shadowOf(Looper.getMainLooper()).idle();
        leave(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        // The answer is released only after destroy, so its callback meets a destroyed activity;
        // the test passes if nothing throws while settling.
        answer.countDown();
        settle();
    }

    /** Fills the registration form (birth date from the picker, female, Jordanian) and sends it. */
    private MainActivity register(String email) {
        MainActivity activity = start();
        menu(activity, "Login");
        tap(activity, R.id.fragment_login_create_new_user);
        assertTrue(top(activity) instanceof RegisterFragment);
        Spinner nationality = find(activity, R.id.register_fragment_nationality);
        // Jordan must already be selected, since the form is sent without touching the
        // nationality.
        assertEquals("Jordan", nationality.getSelectedItem());
        type(activity, R.id.register_fragment_name1, "Rana");
        type(activity, R.id.register_fragment_name2, "Adel");
        type(activity, R.id.register_fragment_name4, "Saleh");
        type(activity, R.id.register_fragment_national_id, "9950000003");
        type(activity, R.id.register_fragment_phone, "0790000003");
        type(activity, R.id.register_fragment_username, email);
        type(activity, R.id.register_fragment_address, "Zarqa");
        tap(activity, R.id.register_fragment_calender);
        // Accepts the picker's preset date, which the first test expects to be sixteen years
        // before today. The gender spinner is then set to position 1, which the stored profile
        // expects as "2".
        okDialog(activity);
        ((Spinner) find(activity, R.id.register_fragment_gender)).setSelection(1);
        type(activity, R.id.register_fragment_password, "pass123");
        type(activity, R.id.register_fragment_repassword, "pass123");
        tap(activity, R.id.register_fragment_register);
        return activity;
    }

    @Test
    public void aNewUserRegistersAndLogsInWithTheSameCredentials() {
        MainActivity activity = register("rana@example.com");
        Calendar sixteen = Calendar.getInstance();
        sixteen.add(Calendar.YEAR, -16);
        // Formatted day-month-year the way the stored profile must hold it, so the expected JSON
        // matches whatever day the test runs.
        String dob = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(sixteen.getTime());
        assertTrue(screen(activity), screen(activity).contains("User Create successfully. Please Check your email"));
        JsonObject profile = backend.store.users.get("rana@example.com").getAsJsonObject("profile");
        // The whole JSON text is compared, so field order counts as well as the values; Gson's
        // JsonObject keeps insertion order.
        assertEquals("{\"email\":\"rana@example.com\",\"address\":\"Zarqa\",\"first_name\":\"Rana\",\"middle_name\":\"Adel\","
                + "\"last_name\":\"Saleh\",\"mobile\":\"0790000003\",\"national_id\":\"9950000003\",\"gender\":\"2\","
                + "\"nationality\":\"JO\",\"dateofbirth\":\"" + dob + "\",\"display_name\":\"Rana\"}", profile.toString());

        // OK on the success dialog must lead to the login screen.
        tap(activity, R.id.btnokWarning);
        assertTrue(top(activity) instanceof LoginFragment);
        activity = logIn(activity, "rana@example.com", "pass123");
        assertTrue(((MyApp) activity.getApplication()).getIsLogin());
        // The password the next start logs in with is not kept in plain text.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getString("PASSWORD", "").contains("pass123"));
        // PrefManager must still return the plain password, so the stored form is one it can
        // reverse.
        assertEquals("pass123", new PrefManager().getPassword(activity));
        String menu = menuEntries(activity);
        assertTrue(menu, menu.contains("Profile") && menu.contains("Tickets history") && menu.contains("Logout"));
    }

    @Test
    public void aTakenEmailIsRefusedWithTheServersMessage() {
        // The email is expected to exist in the store already, so the server's refusal is shown
        // and the stored password stays unchanged.
        MainActivity activity = register("sami@example.com");
        assertTrue(screen(activity), screen(activity).contains("This e-mail is already registered"));
        assertEquals("secret1", backend.store.users.get("sami@example.com").get("password").getAsString());
    }

    @Test
    public void loginMarksMissingFieldsAndShowsTheServersMessageForAWrongPassword() {
        MainActivity activity = start();
        menu(activity, "Login");
        // Only the password is filled, with two characters, yet both fields are expected to report
        // the required-field error and animate.
        type(activity, R.id.login_fragment_password, "ab");
        // A bare performClick, not tap, so the errors and animations are checked before settling.
        find(activity, R.id.login_fragment_login).performClick();
        for (int id : new int[]{R.id.login_fragment_username, R.id.login_fragment_password}) {
            EditText field = find(activity, id);
            assertEquals("This field is required", String.valueOf(field.getError()));
            assertNotNull(field.getAnimation());
        }
        settle();

        // A known user with a wrong password must see the server's message, and the login flag
        // stays false.
        logIn(activity, "sami@example.com", "wrong1");
        assertTrue(screen(activity), screen(activity).contains("Wrong user name or password"));
        assertFalse(((MyApp) activity.getApplication()).getIsLogin());
    }

    @Test
    public void theMailedCodeSetsANewPasswordAndAWrongCodeIsRefused() {
        MainActivity activity = start();
        menu(activity, "Login");
        tap(activity, R.id.fragment_login_forgot_password);
        assertTrue(top(activity) instanceof ForgotPasswordFragment);
        type(activity, R.id.forgot_password_fragment_email, "lina@example.com");
        // The code is read from the mail line printed to standard output; the finally restores the
        // stream even if the tap fails.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            tap(activity, R.id.forgot_password_fragment_forgot_password);
        } finally {
            System.setOut(out);
        }
        // The digits after the fixed text are the code, read later as group 1.
        Matcher mail = Pattern.compile("Mail to lina@example.com: your password reset code is (\\d+)").matcher(log.toString());
        assertTrue(log.toString(), mail.find());
        assertTrue(screen(activity).contains("A verification code has been sent to your e-mail"));
        tap(activity, R.id.btnokWarning);
        assertTrue(top(activity) instanceof ResetPasswordFragment);

        // A wrong code must be refused and leave the stored password as it was.
        type(activity, R.id.reset_password_fragment_verification, "wrong");
        type(activity, R.id.reset_password_fragment_password, "fresh1");
        type(activity, R.id.reset_password_fragment_confirm_password, "fresh1");
        tap(activity, R.id.reset_password_fragment_reset_password);
        assertTrue(screen(activity), screen(activity).contains("The verification code is not valid"));
        tap(activity, R.id.btnokWarning);
        assertEquals("secret2", backend.store.users.get("lina@example.com").get("password").getAsString());

        // The password fields still hold the values typed before, so only the code changes for the
        // second attempt.
        type(activity, R.id.reset_password_fragment_verification, mail.group(1));
        tap(activity, R.id.reset_password_fragment_reset_password);
        assertTrue(screen(activity), screen(activity).contains("Your password has been changed"));
        tap(activity, R.id.btnokWarning);
        assertTrue(top(activity) instanceof LoginFragment);
        // Logging in with the new password shows the store now holds it.
        assertTrue(((MyApp) logIn(activity, "lina@example.com", "fresh1").getApplication()).getIsLogin());
    }

    @Test
    public void theProfileShowsTheStoredValuesAndSaveChangesThem() {
        // Starts with stored credentials, so the app logs in before the profile is opened.
        MainActivity activity = startLoggedIn("sami@example.com", "secret1");
        menu(activity, "Profile");
        assertTrue(top(activity) instanceof ProfileFragment);
        // fields and stored are read in pairs, so each id must stay at the same position as its
        // expected text.
        int[] fields = {R.id.fragment_profile_name1, R.id.fragment_profile_name2, R.id.fragment_profile_name4, R.id.fragment_profile_address,
                R.id.fragment_profile_phone, R.id.fragment_profile_email, R.id.fragment_profile_calender, R.id.fragment_profile_id};
        String[] stored = {"Sami", "Ali", "Haddad", "Amman, Abdali", "0790000001", "sami@example.com", "12-03-1990", "9901000001"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(stored[i], ((TextView) find(activity, fields[i])).getText().toString());
        }
        assertEquals("Male", ((Spinner) find(activity, R.id.fragment_profile_gender)).getSelectedItem());
        assertEquals("Jordan", ((Spinner) find(activity, R.id.fragment_profile_nationality)).getSelectedItem());
        // The email is shown but can't be edited.
        assertFalse(find(activity, R.id.fragment_profile_email).isEnabled());

        type(activity, R.id.fragment_profile_phone, "0791234567");
        type(activity, R.id.fragment_profile_name4, "Nasser");
        // Focusing the date field is expected to open the picker that okDialog then accepts.
        find(activity, R.id.fragment_profile_calender).requestFocus();
        settle();
        okDialog(activity);
        ((Spinner) find(activity, R.id.fragment_profile_gender)).setSelection(1);
        ((Spinner) find(activity, R.id.fragment_profile_nationality)).setSelection(1);
        type(activity, R.id.fragment_profile_country, "Egypt");
        tap(activity, R.id.fragment_profile_save);
        assertTrue(screen(activity), screen(activity).contains("Saved successfully"));

        JsonObject profile = backend.store.users.get("sami@example.com").getAsJsonObject("profile");
        // Expected: the new surname and phone, the picker's date, gender "2" and nationality EG
        // from position 1 of each spinner, and the typed country; the compared text also fixes the
        // field order.
        assertEquals("{\"first_name\":\"Sami\",\"middle_name\":\"Ali\",\"last_name\":\"Nasser\",\"display_name\":\"Sami\","
                + "\"address\":\"Amman, Abdali\",\"mobile\":\"0791234567\",\"email\":\"sami@example.com\",\"dateofbirth\":\"01-01-2000\","
                + "\"national_id\":\"9901000001\",\"gender\":\"2\",\"nationality\":\"EG\",\"country\":\"Egypt\"}", profile.toString());
        // The user kept in preferences must still give the display name after the save.
        assertEquals("Sami", new PrefManager().getUser(activity).getProfile().getDisplayName());
    }

    @Test
    public void withoutTheCountryListRegisterAndSaveShakeTheNationalityInsteadOfCrashing() {
        // Every getCountries call answers with status 500, so neither form gets a country list.
        backend.register("getCountries", request -> {
            throw new BackendServer.Refusal(500, BackendServer.message(false, "Server error"));
        });
        MainActivity activity = start();
        menu(activity, "Login");
        tap(activity, R.id.fragment_login_create_new_user);
        type(activity, R.id.register_fragment_name1, "Rana");
        // With no country list the nationality can't be valid, so sending must animate that
        // spinner instead of failing.
        find(activity, R.id.register_fragment_register).performClick();
        assertNotNull(find(activity, R.id.register_fragment_nationality).getAnimation());
        settle();

        // A second start in the same test; the backend keeps the refusal registered.
        activity = startLoggedIn("sami@example.com", "secret1");
        menu(activity, "Profile");
        type(activity, R.id.fragment_profile_country, "Egypt");
        find(activity, R.id.fragment_profile_save).performClick();
        assertNotNull(find(activity, R.id.fragment_profile_nationality).getAnimation());
        settle();
        // The refused save must leave the stored country as it was.
        assertEquals("Jordan", backend.store.users.get("sami@example.com").getAsJsonObject("profile").get("country").getAsString());
    }

    @Test
    public void anEmptyAnswerToTheNewPasswordShowsTheGeneralError() {
        // Status 204 with an empty body: the reset screen must fall back to the general error
        // text.
        backend.register("PasswordVerifyCode", request -> {
            throw new BackendServer.Refusal(204, "");
        });
        MainActivity activity = start();
        menu(activity, "Login");
        tap(activity, R.id.fragment_login_forgot_password);
        type(activity, R.id.forgot_password_fragment_email, "lina@example.com");
        tap(activity, R.id.forgot_password_fragment_forgot_password);
        // Closes the code-sent dialog; the code typed below is never checked, since this handler
        // always throws.
        tap(activity, R.id.btnokWarning);
        type(activity, R.id.reset_password_fragment_verification, "123456");
        type(activity, R.id.reset_password_fragment_password, "fresh1");
        type(activity, R.id.reset_password_fragment_confirm_password, "fresh1");
        tap(activity, R.id.reset_password_fragment_reset_password);
        assertTrue(screen(activity), screen(activity).contains("Something went wrong, please try again later"));
    }

    @Test
    public void theAppClosedWhileRegisterOrProfileLoadsTheCountriesDoesNotCrash() {
        // The seeded country list is held back and released only after the activity is destroyed.
        JsonElement countries = Store.seed("accounts").getAsJsonObject().get("countries");
        CountDownLatch answer = hold("getCountries", countries);
        MainActivity activity = start();
        menu(activity, "Login");
        find(activity, R.id.fragment_login_create_new_user).performClick();
        closeBeforeTheAnswer(activity, answer);

        // A new latch is held for the second screen, since the first was already released.
        answer = hold("getCountries", countries);
        activity = startLoggedIn("sami@example.com", "secret1");
        // The menu's Profile entry is tapped without menu(), whose wait would run into the held answer.
        tap(activity, R.id.action_bar_menu_icon);
        // Finds the views whose text is Profile and clicks the parent of the first match.
        ArrayList<View> profile = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(profile, "Profile", View.FIND_VIEWS_WITH_TEXT);
        ((View) profile.get(0).getParent()).performClick();
        closeBeforeTheAnswer(activity, answer);
    }

    @Test
    public void logoutRestartsLoggedOut() {
        MainActivity activity = startLoggedIn("sami@example.com", "secret1");
        menu(activity, "Logout");
        // Logging out restarts the app, so the test goes on with the new activity.
        activity = (MainActivity) AppHost.follow(activity);
        assertFalse(((MyApp) activity.getApplication()).getIsLogin());
        // The stored user name must be cleared, so the next start does not log in again.
        assertEquals("", new PrefManager().getUserName(activity));
        String menu = menuEntries(activity);
        // The logged-out menu offers Login and hides the account entries.
        assertTrue(menu, menu.contains("Login") && !menu.contains("Profile") && !menu.contains("Tickets history"));
    }
}
