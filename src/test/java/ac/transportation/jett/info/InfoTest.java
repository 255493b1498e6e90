/*
 * Covers the informational screens: the office list with its call and navigate options, the static
 * HTML pages reached from the home tile and the side menu, the trip schedule list and details, an
 * empty schedule, loads interrupted by leaving the app, and the language switch. The data comes
 * from backend.store.info, which some tests edit before start() so the screens see the changed
 * values. Helpers check the screen's text, the action bar title together with the HTML the WebView
 * last loaded, and click list rows by adapter position.
 */
package ac.transportation.jett.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import ac.transportation.jett.R;
import ac.transportation.jett.ScreenTestBase;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.ui.activities.SplashActivity;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.ui.fragments.HomeFragment;
import ac.transportation.jett.ui.fragments.TripScheduleDetailsFragment;
import ac.transportation.jett.utilities.MyApp;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoTest extends ScreenTestBase {

    @Test
    public void officesListTheSeedAndAnOfficeDialsOrNavigates() {
        MainActivity activity = start();
        tap(activity, R.id.home_fragment_offices_location_layout);
        assertShows(activity, "Amman - Abdali station", "Aqaba - Main office", "Irbid - North station");
        // Clicking an office row opens a choice dialog titled with that office's name.
        row(activity, R.id.office_location_recycler_view, 0);
        assertEquals("Amman - Abdali station", ((TextView) find(activity, R.id.dialog_choose_option_title)).getText().toString());
        assertShows(activity, "Call", "Navigate");
        tap(activity, R.id.dialog_choose_option_call);
        // Call starts a dial intent carrying the office's tel: number instead of placing the call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+96260000011", dial.getDataString());
        row(activity, R.id.office_location_recycler_view, 1);
        tap(activity, R.id.dialog_choose_option_navigation);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Navigate starts a view intent for a maps URL whose daddr holds the second office's
        // coordinates.
        assertEquals("https://maps.google.com/maps?daddr=29.5267,35.0078", map.getDataString());
    }

    @Test
    public void staticPagesShowTheirSeededPageFromTheContactTileAndTheMenu() {
        MainActivity activity = start();
        tap(activity, R.id.home_fragment_contact_us_layout);
        // The contact page is checked for its heading and the start of its tel link; the other
        // pages are checked for their heading only.
        assertPage(activity, "Contact us", "<h2>Contact us</h2><p>Call us on <a href=\"tel:+96260000001\">");
        menu(activity, "About us");
        assertPage(activity, "About us", "<h2>About Jett</h2>");
        menu(activity, "Terms and conditions");
        assertPage(activity, "Terms and conditions", "<h2>Terms and privacy policy</h2>");
        menu(activity, "Contact us");
        assertPage(activity, "Contact us", "<h2>Contact us</h2>");
    }

    @Test
    public void anUnknownPageShowsTheGeneralError() {
        // With this page removed from the seed, About us finds no page, and a warning dialog shows
        // the general error text.
        backend.store.info.getAsJsonObject("pages").remove("28");
        MainActivity activity = start();
        menu(activity, "About us");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWarning);
        assertShows(activity, "Something went wrong, please try again later");
    }

    @Test
    public void tripScheduleListsTheTracksAndARowShowsItsDetails() {
        MainActivity activity = start();
        tap(activity, R.id.home_fragment_trip_schedule_layout);
        assertShows(activity, "Amman - Aqaba", "Amman - Irbid", "Amman - Petra");
        row(activity, R.id.fragment_trip_schedule_recycler, 0);
        assertTrue(top(activity) instanceof TripScheduleDetailsFragment);
        // Departure times and fares are separated by blank lines, and each fare line puts two
        // spaces around the currency.
        assertShows(activity, "Amman - Aqaba", "Every day", "07:00, 09:00, 11:00\n\n16:00, 19:00",
                "10.00  JD  Adult\n\n7.50  JD  Child");
        activity.onBackPressed();
        // Back to the list before opening the second track.
        settle();
        row(activity, R.id.fragment_trip_schedule_recycler, 1);
        assertShows(activity, "Sunday to Thursday", "08:00, 10:30", "3.50  JD  Adult");
        // The second track has no child fare, so no Child line is shown at all.
        assertFalse(screen(activity).contains("Child"));
    }

    @Test
    public void anEmptyScheduleShowsTheNoTripsMessageAndGoesBack() {
        // Replaces the tracks with an empty array; the warning's OK must return to home instead of
        // showing an empty list.
        backend.store.info.add("tracks", new JsonArray());
        MainActivity activity = start();
        tap(activity, R.id.home_fragment_trip_schedule_layout);
        assertShows(activity, "There are no trips available");
        tap(activity, R.id.btnokWarning);
        assertTrue(top(activity) instanceof HomeFragment);
    }

    @Test
    public void aScheduleOrPageStillLoadingWhenTheAppIsLeftLoadsOnReturn() {
        MainActivity activity = start();
        // Per leaveAndReturn, counting this latch down lets the held getTripSchedule answer, the
        // seeded tracks, go.
        CountDownLatch answer = hold("getTripSchedule", backend.store.info.getAsJsonArray("tracks"));
        // performClick without settle, so the request is still outstanding when the app is left.
        find(activity, R.id.home_fragment_trip_schedule_layout).performClick();
        leaveAndReturn(activity, answer);
        assertShows(activity, "Amman - Aqaba", "Amman - Irbid", "Amman - Petra");

        activity.onBackPressed();
        settle();
        answer = hold("getPages", backend.store.info.getAsJsonObject("pages").get("35"));
        find(activity, R.id.home_fragment_contact_us_layout).performClick();
        leaveAndReturn(activity, answer);
        assertPage(activity, "Contact us", "<h2>Contact us</h2>");
        // No toast at all, so neither interrupted load was reported as an error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLanguageEntrySwitchesToArabicAndBack() {
        MainActivity activity = start();
        menu(activity, "العربية");
        // Choosing Arabic finishes the activity and starts SplashActivity; the test goes on with
        // the MainActivity that AppHost.follow returns.
        assertTrue(activity.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        activity = (MainActivity) AppHost.follow(activity);
        // The session for the app's token now has lang "ar", and the home labels appear in Arabic.
        assertEquals("ar", backend.store.sessions.get(((MyApp) activity.getApplication()).getToken()).lang);
        assertShows(activity, "احجز رحلة", "جدول الرحلات", "مكاتبنا", "اتصل بنا");

        menu(activity, "English");
        activity = (MainActivity) AppHost.follow(activity);
        assertEquals("en", backend.store.sessions.get(((MyApp) activity.getApplication()).getToken()).lang);
        assertShows(activity, "Trip schedule", "Our offices");
    }

    private static void assertShows(Activity activity, String... texts) {
        String screen = screen(activity);
        for (String text : texts) {
            assertTrue(screen, screen.contains(text));
        }
    }

    private static void assertPage(MainActivity activity, String title, String html) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
        // Reads the HTML from the WebView shadow's last loadDataWithBaseURL call, so the page must
        // be loaded that way and not by URL.
        WebView page = top(activity).getView().findViewById(R.id.fragment_page_web_pages);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(html));
    }

    /** Lets the screen ask for its data, leaves the app (the activity stops) before the answer, lets it go and comes back. */
    private static void leaveAndReturn(Activity activity, CountDownLatch answer) {
        // Runs the pending click work so the request goes out before leave stops the activity; the
        // answer is let go only while the activity is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        leave(activity);
        answer.countDown();
        settle();
        comeBack(activity);
        settle();
    }

    private static void row(Activity activity, int list, int position) {
        ((RecyclerView) find(activity, list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets the row's click open its dialog or screen before the caller asserts on it.
        settle();
    }
}
