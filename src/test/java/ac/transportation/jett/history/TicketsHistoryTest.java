/*
 * Exercises the ticket history screen against the test backend: listing a user's tickets with
 * decodable QR codes, cancelling, searching by ticket number, route or trip date, loading further
 * pages on scroll, refused cancellations, and leaving the app while a load is pending. Every list
 * check goes through shownTickets, which binds each adapter position into a fresh view holder and
 * reads its ticket number, so rows off screen are counted too. The last test holds the lock on
 * backend.store while it opens the screen and then leaves the app or presses back. The test name
 * says this happens while the history is still loading.
 */
package ac.transportation.jett.history;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import ac.transportation.jett.R;
import ac.transportation.jett.ScreenTestBase;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.ui.fragments.TicketsHistoryFragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TicketsHistoryTest extends ScreenTestBase {

    @Test
    public void historyListsTheUsersTicketsWithQrCodesAndCancelsAFutureOne() throws Exception {
        MainActivity activity = openHistory();
        assertTrue(top(activity) instanceof TicketsHistoryFragment);
        // On opening, all five of the user's tickets are listed in this order, while an explicit
        // search returns them three at a time (see the paging test).
        assertEquals(asList("50012", "50011", "50015", "50013", "50014"), shownTickets(activity));
        assertTrue(screen(activity).contains("Aqaba to Amman"));
        ImageView qr = find(activity, R.id.item_list_ticket_info_qr_qr);
        // The QR image can arrive after the list is bound, so up to ten settle rounds are allowed
        // before the drawable must exist.
        for (int i = 0; i < 10 && qr.getDrawable() == null; i++) {
            settle();
        }
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Reads the bitmap's ARGB pixels and decodes them with ZXing, so the check is on the
        // actual QR content, which must contain the first row's ticket number.
        assertTrue(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText().contains("50012"));

        // Taps the cancel link of the first row, 50012; the confirmation names both the ticket and
        // its route.
        tap(activity, R.id.tvCancel);
        assertEquals("Cancel ticket 50012 from Aqaba to Amman?", ((TextView) find(activity, R.id.txtMessage)).getText().toString());
        tap(activity, R.id.btnOk);
        // After OK the ticket leaves the list, and the backend's taken seats under key 7002 no
        // longer include "8".
        assertEquals(asList("50011", "50015", "50013", "50014"), shownTickets(activity));
        assertFalse(backend.store.takenSeats.get("7002").contains("8"));
    }

    @Test
    public void searchShowsOnlyTheTicketsOfThatNumberRouteOrDate() {
        MainActivity activity = openHistory();
        type(activity, R.id.tickets_history_fragment_edittext_ticket_no, "50014");
        tap(activity, R.id.tickets_history_fragment_search_button);
        assertEquals(asList("50014"), shownTickets(activity));
        // The single result shows no cancel link.
        assertNull(find(activity, R.id.tvCancel));

        // Clears the number so only the route filters apply; position 1 in both spinners matches
        // exactly one ticket.
        type(activity, R.id.tickets_history_fragment_edittext_ticket_no, "");
        choose(activity, R.id.tickets_history_fragment_spinner_from, 1);
        choose(activity, R.id.tickets_history_fragment_spinner_to, 1);
        tap(activity, R.id.tickets_history_fragment_search_button);
        assertEquals(asList("50011"), shownTickets(activity));

        // Both spinners go back to position 0, and the result shows that only the chosen date then
        // narrows the search.
        choose(activity, R.id.tickets_history_fragment_spinner_from, 0);
        choose(activity, R.id.tickets_history_fragment_spinner_to, 0);
        tap(activity, R.id.tickets_history_fragment_trip_date);
        LocalDate day = LocalDate.now().plusDays(5);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, hence getMonthValue() - 1; a day in March is
        // passed as month 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive click store the chosen date before Search reads it.
        settle();
        tap(activity, R.id.tickets_history_fragment_search_button);
        assertEquals(asList("50015"), shownTickets(activity));
        assertNull(find(activity, R.id.tvCancel));
    }

    @Test
    public void scrollingToTheEndOfTheResultLoadsTheNextPageUntilNoneIsLeftAndAgainAfterANewSearch() {
        MainActivity activity = openHistory();
        // An explicit search starts again from the first page of three rows.
        tap(activity, R.id.tickets_history_fragment_search_button);
        assertEquals(asList("50012", "50011", "50015"), shownTickets(activity));
        RecyclerView list = activity.findViewById(R.id.tickets_history_fragment_recycler_view);
        // Scrolling far past the end reaches the last row, which loads the next page, so the
        // remaining two rows are appended in order.
        list.scrollBy(0, 100000);
        settle();
        assertEquals(asList("50012", "50011", "50015", "50013", "50014"), shownTickets(activity));
        list.scrollBy(0, 100000);
        settle();
        // Another scroll at the end adds nothing once all five are loaded.
        assertEquals(5, list.getAdapter().getItemCount());

        // A new search must reset paging, including the state reached after the last page, so
        // scrolling loads page two again.
        tap(activity, R.id.tickets_history_fragment_search_button);
        assertEquals(asList("50012", "50011", "50015"), shownTickets(activity));
        list.scrollBy(0, 100000);
        settle();
        assertEquals(asList("50012", "50011", "50015", "50013", "50014"), shownTickets(activity));
    }

    @Test
    public void aCancelOnTheTripDayOrAfterTheSessionEndedIsRefusedWithAMessage() {
        MainActivity activity = openHistory();
        type(activity, R.id.tickets_history_fragment_edittext_ticket_no, "50013");
        tap(activity, R.id.tickets_history_fragment_search_button);
        tap(activity, R.id.tvCancel);
        tap(activity, R.id.btnOk);
        // Ticket 50013 is refused with the backend's message, and both the row and its seat "3"
        // under key 7003 remain.
        assertEquals("A ticket can only be cancelled before the day of its trip", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("50013"), shownTickets(activity));
        assertTrue(backend.store.takenSeats.get("7003").contains("3"));

        // With every session removed, the next cancel fails at the backend; the screen shows the
        // general error and keeps the row.
        backend.store.sessions.clear();
        tap(activity, R.id.tvCancel);
        tap(activity, R.id.btnOk);
        assertEquals(context().getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("50013"), shownTickets(activity));
    }

    @Test
    public void leavingTheAppWhileTheHistoryLoadsLoadsItOnReturnAndLeavingTheScreenThenIsNoCrash() {
        MainActivity activity = startLoggedIn("sami@example.com", "secret1");
        // Opens the side menu; openHistoryWithoutWaiting then taps the entry in it.
        tap(activity, R.id.action_bar_menu_icon);
        // Holds the lock on backend.store while the screen opens and the app is left, so both
        // happen before the lock is released.
        synchronized (backend.store) {
            openHistoryWithoutWaiting(activity);
            leave(activity);
        }
        settle();
        comeBack(activity);
        settle();
        // Coming back must load the history and not report the interrupted load as a connection
        // error.
        assertNotEquals(context().getString(R.string.err_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("50012", "50011", "50015", "50013", "50014"), shownTickets(activity));

        tap(activity, R.id.action_bar_menu_icon);
        synchronized (backend.store) {
            openHistoryWithoutWaiting(activity);
            // Back is pressed before the lock is released; the later answer must not crash the
            // app.
            activity.onBackPressed();
        }
        settle();
        // Here the history fragment is still on top after that back press, and it shows the full
        // list.
        assertTrue(top(activity) instanceof TicketsHistoryFragment);
        assertEquals(asList("50012", "50011", "50015", "50013", "50014"), shownTickets(activity));
    }

    private static MainActivity openHistory() {
        MainActivity activity = startLoggedIn("sami@example.com", "secret1");
        menu(activity, activity.getString(R.string.menu_ticket_history));
        return activity;
    }

    /** With the side menu open, taps Ticket history and lets the screen start, not waiting for its answers. */
    private static void openHistoryWithoutWaiting(MainActivity activity) {
        entry(activity.getWindow().getDecorView(), activity.getString(R.string.menu_ticket_history)).performClick();
        // Advances the main looper by one second of virtual time instead of settling, so the
        // fragment starts without the test waiting for its answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(top(activity) instanceof TicketsHistoryFragment);
    }

    private static void choose(MainActivity activity, int spinner, int position) {
        ((Spinner) find(activity, spinner)).setSelection(position);
        settle();
    }

    /** The ticket numbers of the list's rows, each row bound as the list shows it. */
    @SuppressWarnings("unchecked")
    private static List<String> shownTickets(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.tickets_history_fragment_recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a holder for each position instead of reading the RecyclerView's
            // children, so rows outside the visible area are included, in adapter order.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            numbers.add(((TextView) row.itemView.findViewById(R.id.item_list_ticket_info_qr_ticket)).getText().toString());
        }
        return numbers;
    }
}
