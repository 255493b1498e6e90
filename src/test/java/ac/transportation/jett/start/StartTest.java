package ac.transportation.jett.start;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ac.transportation.jett.R;
import ac.transportation.jett.ScreenTestBase;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.ui.activities.SplashActivity;
import ac.transportation.jett.ui.dialogs.DialogForceUpdate;
import ac.transportation.jett.ui.fragments.HomeFragment;
import ac.transportation.jett.ui.fragments.OfficesLocationsFragment;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ScreenTestBase {

    @Test
    public void firstStartShowsHomeTilesAndThePrivacyQuestionUntilAgreed() {
        Activity activity = AppHost.launch();
        assertTrue(activity instanceof MainActivity);
        assertTrue(top((MainActivity) activity) instanceof HomeFragment);
        String screen = screen(activity);
        for (String tile : new String[]{"Book a trip", "Programs", "Trip schedule", "Our offices", "Contact us", "Jett card"}) {
            assertTrue(screen, screen.contains(tile));
        }
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // Declines the privacy question.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(question.isShowing());

        AppHost.launch();
        // After the question is answered, a second launch shows no new AlertDialog: the latest
        // dialog is either the same question or not an AlertDialog.
        assertFalse(ShadowDialog.getLatestDialog() != question && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(question.isShowing());
    }

    @Test
    public void showPrivacyPolicyOpensThePolicyPage() {
        Activity activity = AppHost.launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        WebView page = find(activity, R.id.fragment_page_web_pages);
        // The policy page is loaded into the WebView as data with a base URL, not from a link.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Terms and privacy policy"));
    }

    @Test
    public void menuIconOpensTheSideMenuAndTheLogoReturnsHome() {
        MainActivity activity = start();
        tap(activity, R.id.action_bar_menu_icon);
        String menu = screen(activity);
        for (String entry : new String[]{"Offices locations", "Trip reservation", "Programs", "Login",
                "Terms and conditions", "About us", "Contact us", "العربية"}) {
            assertTrue(menu, menu.contains(entry));
        }
        assertFalse(menu.contains("Logout"));
        tap(activity, R.id.home_fragment_offices_location_layout);
        assertTrue(top(activity) instanceof OfficesLocationsFragment);
        activity.findViewById(R.id.action_bar_menu_logo).performClick();
        settle();
        assertTrue(top(activity) instanceof HomeFragment);
        // The logo brings back the home screen with one back-stack entry left.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void withoutAConnectionTheRetryLayoutShowsAndATapRetries() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = start();
        View retry = activity.findViewById(R.id.no_internet_connection_layout);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_main_layout).getVisibility());
        // With no connection, no fragment is put on screen at all.
        assertNull(top(activity));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Tapping the retry layout checks the connection again, which is now back.
        retry.performClick();
        settle();
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(top(activity) instanceof HomeFragment);
    }

    @Test
    public void backWithoutAConnectionLeavesTheApp() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = start();
        // With only the retry layout shown, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRequiredUpdateShowsTheForceUpdateDialogAndGoesNoFurther() {
        // Any app version below 9.0.0 is taken as needing an update.
        backend.store.minVersion = "9.0.0";
        Activity activity = AppHost.launch();
        assertTrue(activity instanceof SplashActivity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogForceUpdate);
        assertTrue(screen(activity), screen(activity).contains("update the app to version 9.0.0"));
        // No session was made in the store, so the app went no further than the update check.
        assertTrue(backend.store.sessions.isEmpty());
    }

    @Test
    public void aFailedUpdateCheckOrStoredLoginStillOpensTheMainScreenLoggedOut() {
        // A captive portal answers with its sign-in page instead of the backend.
        String portal = "<html>Sign in to the network</html>";
        // The update check is answered with a page that is not the backend's JSON.
        backend.register("CheckUpdate", request -> portal);
        assertTrue(top(start()) instanceof HomeFragment);

        // A stored user with the wrong password starts logged out.
        MainActivity activity = startLoggedIn("sami@example.com", "wrong");
        tap(activity, R.id.action_bar_menu_icon);
        assertFalse(screen(activity), screen(activity).contains("Logout"));

        // Even with the right password, a login answered by the portal page leaves the app logged
        // out.
        backend.register("Login", request -> portal);
        activity = startLoggedIn("sami@example.com", "secret1");
        tap(activity, R.id.action_bar_menu_icon);
        assertFalse(screen(activity), screen(activity).contains("Logout"));
    }

    @Test
    public void aStoredUserLogsInAtStartAndTheMenuShowsTheLoggedInEntries() {
        // Right credentials: the logged-in entries appear in the menu.
        MainActivity activity = startLoggedIn("sami@example.com", "secret1");
        tap(activity, R.id.action_bar_menu_icon);
        String menu = screen(activity);
        assertTrue(menu, menu.contains("Profile"));
        assertTrue(menu, menu.contains("Tickets history"));
        assertTrue(menu, menu.contains("Logout"));
    }
}
