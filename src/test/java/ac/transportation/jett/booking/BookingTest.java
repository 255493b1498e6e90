/*
 * Drives the booking flow of MainActivity end to end under Robolectric, from search through route
 * tabs, pick-up point, seats, passenger details, summary and Jett card payment to the QR tickets.
 * Each test starts logged in and moves screen by screen with the private helpers search,
 * chooseTrip and payByJettCard. It then checks both what is shown and what the in-process backend
 * holds in backend.store: card balances, tickets, taken seats and sessions. Some tests swap
 * backend handlers or hold the store's lock to fake refusals, server errors and slow answers while
 * the app leaves and returns. The helpers must run in flow order, since each expects the screen
 * the previous step left on top.
 */
package ac.transportation.jett.booking;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import ac.transportation.jett.R;
import ac.transportation.jett.ScreenTestBase;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.ui.fragments.HomeFragment;
import ac.transportation.jett.ui.fragments.PaymentFragment;
import ac.transportation.jett.ui.fragments.PersonalInformationFragment;
import ac.transportation.jett.ui.fragments.TicketsInfoFragment;
import ac.transportation.jett.ui.fragments.TicketsInfoQRCodeFragment;
import backend.BackendServer;
import backend.Reservation;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends ScreenTestBase {

    /**
     * Card number that payByJettCard expects to see on the Jett card tab, and the key the tests
     * use into backend.store.cards to read or preset its "balance".
     */
    private static final String CARD = "1000200030004000";
    /**
     * Set by each test from startLoggedIn before any helper runs; every helper and on() act on
     * this activity.
     */
    private MainActivity activity;

    @Test
    public void oneWayForTwoAdultsPaidByJettCardGivesTwoQrTicketsAndTakesTheSeats() throws Exception {
        activity = startLoggedIn("sami@example.com", "secret1");
        // Destination index 1 with two adults, one way and no promo code; the summary later names
        // this route Amman to Aqaba.
        search(1, 2, false, "");
        String route = screen(activity);
        // The route tabs must be labelled yesterday, today and tomorrow in dd-MM-yyyy, and today's
        // trip row must show these times, duration and price figures.
        assertTrue(route, route.contains(day(-1) + "\n" + day(0) + "\n" + day(1)) && route.contains("07:00 - 11:00\n04:00\n24.0\n29"));
        // One seat per adult; chooseTrip presses Continue because seats are given.
        chooseTrip("3", "4");
        ok(activity);
        assertTrue(top(activity) instanceof PersonalInformationFragment);
        // One row per passenger; row 0 is never typed into, yet it reaches the backend as the
        // logged-in user's full name.
        RecyclerView rows = on(R.id.personal_information_fragment_recycler_view);
        View second = rows.getChildAt(1);
        ((TextView) second.findViewById(R.id.item_list_personal_information_name)).setText("Lina Khalil");
        ((TextView) second.findViewById(R.id.item_list_personal_information_id)).setText("9942000002");
        ((Spinner) second.findViewById(R.id.item_list_personal_information_gender)).setSelection(1);
        // Opens the birth date picker and accepts its preset date with the positive button.
        click(second.findViewById(R.id.item_list_personal_information_calender));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // After this first Continue the passenger list is still shown, so the rows are looked up
        // again; the spinner positions must survive the rebuild.
        click(on(R.id.personal_information_fragment_continue));
        rows = on(R.id.personal_information_fragment_recycler_view);
        second = rows.getChildAt(1);
        assertEquals(0, ((Spinner) rows.getChildAt(0).findViewById(R.id.item_list_personal_information_gender)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) second.findViewById(R.id.item_list_personal_information_gender)).getSelectedItemPosition());
        ((TextView) second.findViewById(R.id.item_list_personal_information_name)).setText("Lina Omar Khalil");
        click(on(R.id.personal_information_fragment_continue));
        Reservation reservation = reservation();
        // Gender is sent as spinner position plus one: row 0 at position 0 gives "1", row 1 at
        // position 1 gives "2".
        assertEquals("1", reservation.passengers.get(0).getAsJsonObject().get("gender").getAsString());
        assertEquals("2", reservation.passengers.get(1).getAsJsonObject().get("gender").getAsString());
        assertEquals("Sami Ali Haddad", reservation.passengers.get(0).getAsJsonObject().get("name").getAsString());
        ok(activity);

        assertTrue(top(activity) instanceof TicketsInfoFragment);
        String summary = screen(activity);
        // The summary lists both seats as "3, 4" for the 24.00 JD total.
        assertTrue(summary, summary.contains("Departure trip: Amman to Aqaba\n") && summary.contains("3, 4") && summary.contains("24.00 JD"));
        // The card is expected to show its starting balance of 50.00 before Purchase.
        payByJettCard("50.00");
        assertTrue(screen(activity).contains(context().getString(R.string.ticket_booked)));
        ok(activity);

        assertTrue(top(activity) instanceof TicketsInfoQRCodeFragment);
        String tickets = screen(activity);
        assertTrue(tickets, tickets.contains("Sami Ali Haddad") && tickets.contains("Lina Omar Khalil") && tickets.contains("Amman to Aqaba"));
        // 50.00 minus the 24.00 JD total leaves 26.00 on the card.
        assertEquals("26.00", backend.store.cards.get(CARD).get("balance").getAsString());
        List<JsonObject> paid = reservation().tickets;
        assertEquals(2, paid.size());
        // Each paid ticket must also be stored in the backend's ticket list.
        assertTrue(backend.store.tickets.containsAll(paid));
        JsonObject ticket = paid.get(0);
        assertEquals("sami@example.com", ticket.get("owner").getAsString());
        assertEquals(day(0), ticket.get("date").getAsString());
        // Both booked seats are now recorded as taken for the ticket's trip.
        assertEquals(Set.of("3", "4"), backend.store.takenSeats.get(ticket.get("trip_id").getAsString()));
        // The ticket carries its QR code as an image URL; the image is read and decoded with
        // ZXing. PURE_BARCODE tells the reader the image holds only an upright code, with no need
        // to locate it.
        BufferedImage qr = ImageIO.read(new URL(ticket.get("qrcode_image").getAsString()));
        // getRGB fills one packed ARGB int per pixel, row by row with a stride of the width, which
        // is the layout RGBLuminanceSource expects.
        int[] pixels = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
        assertTrue(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText().contains("reservation " + ticket.get("reservation_id").getAsString()));

        // The first Save only asks for WRITE_EXTERNAL_STORAGE; the grant and a second tap are
        // needed before anything is written.
        tap(activity, R.id.tickets_info_qr_code_fragment_save_qr);
        assertTrue(List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(activity, R.id.tickets_info_qr_code_fragment_save_qr);
        List<ShadowContentResolver.InsertStatement> saved = shadowOf(activity.getContentResolver()).getInsertStatements();
        // Two MediaStore inserts are expected, the first into external images, followed by the
        // qr_download toast.
        assertEquals(2, saved.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.get(0).getUri());
        assertEquals(context().getString(R.string.qr_download), ShadowToast.getTextOfLatestToast());

        tap(activity, R.id.tickets_info_qr_code_fragment_finish);
        // A fresh search for the same trip: chooseTrip() with no seats stays on the seat map,
        // where seat 3 must now be gray and seat 5 white.
        search(1, 2, false, "");
        chooseTrip();
        assertEquals(R.mipmap.select_seat_gray_seat, seatImage("3"));
        assertEquals(R.mipmap.select_seat_white_seat, seatImage("5"));
    }

    @Test
    public void roundTripWithAPromoCodeBooksBothLegsAtTheDiscountedPrice() {
        activity = startLoggedIn("sami@example.com", "secret1");
        // Destination index 2, one adult, a return on today's date, and promo code jett10.
        search(2, 1, true, "jett10");
        chooseTrip("1");
        // After the outbound seat a round-trip message is shown; closing it loads the return leg
        // with origin and destination swapped.
        assertTrue(screen(activity).contains(context().getString(R.string.roundtrip_msg)));
        ok(activity);
        assertTrue(screen(activity).contains("Origin\nIrbid\nDestination\nAmman"));
        chooseTrip("2");
        ok(activity);
        click(on(R.id.personal_information_fragment_continue));
        ok(activity);
        String summary = screen(activity);
        assertTrue(summary, summary.contains("Departure trip: Amman to Irbid") && summary.contains("Return trip: Irbid to Amman")
                && summary.contains("Discount\n") && summary.contains("Total\n6.30 JD"));
        payByJettCard("50.00");
        ok(activity);
        // 50.00 minus 6.30 leaves 43.70.
        assertEquals("43.70", backend.store.cards.get(CARD).get("balance").getAsString());
        List<JsonObject> paid = reservation().tickets;
        assertEquals(2, paid.size());
        assertEquals("1", paid.get(0).get("seat").getAsString());
        // The second ticket is the return leg, priced at 3.15, half of the 6.30 total.
        assertEquals("14", paid.get(1).get("track_id").getAsString());
        assertEquals("3.15", paid.get(1).get("price").getAsString());
        assertTrue(backend.store.tickets.containsAll(paid));
        assertTrue(screen(activity).contains("Irbid to Amman"));
    }

    @Test
    public void anUnknownPromoCodeTooFewSeatsAndASeatTakenMeanwhileAreRefused() {
        activity = startLoggedIn("sami@example.com", "secret1");
        // "NOPE" is refused with promo_code_error; the code is then cleared and the search
        // repeated.
        search(1, 2, false, "NOPE");
        assertTrue(screen(activity).contains(context().getString(R.string.promo_code_error)));
        ok(activity);
        type(activity, R.id.book_trip_fragment_promo_code, "");
        tap(activity, R.id.book_trip_fragment_search);
        // Two adults but only one seat picked: Continue is refused with the plz_select_seat toast
        // and no seat is saved on the leg.
        chooseTrip("5");
        assertEquals(context().getString(R.string.plz_select_seat), ShadowToast.getTextOfLatestToast());
        assertTrue(reservation().legs.get(0).seats.isEmpty());
        // Marks seat 6 taken directly in the store after the seat map was drawn, as another
        // booking would; computeIfAbsent creates the set when the trip has none yet.
        backend.store.takenSeats.computeIfAbsent(reservation().legs.get(0).tripId, trip -> new HashSet<>()).add("6");
        click(seat(activity, "6"));
        click(on(R.id.select_seat_fragment_continue));
        // The backend's refusal text is shown as is, and the leg still holds no seats.
        assertTrue(screen(activity).contains("Seat 6 is not free, please choose another one"));
        assertTrue(reservation().legs.get(0).seats.isEmpty());
    }

    @Test
    public void aShortCardBalanceShowsInsufficientCardBalance() {
        // Set before login so the payment tab shows 10.00, too little for the fare.
        backend.store.cards.get(CARD).addProperty("balance", "10.00");
        activity = startLoggedIn("sami@example.com", "secret1");
        search(1, 1, false, "");
        chooseTrip("7");
        ok(activity);
        click(on(R.id.personal_information_fragment_continue));
        ok(activity);
        payByJettCard("10.00");
        // After the refusal the app returns to home, the balance is untouched and the reservation
        // never gets tickets.
        assertTrue(screen(activity).contains("Insufficient card balance"));
        ok(activity);
        assertTrue(top(activity) instanceof HomeFragment);
        assertEquals("10.00", backend.store.cards.get(CARD).get("balance").getAsString());
        assertNull(reservation().tickets);
    }

    @Test
    public void cancellingAtThePassengersStepOrOnBackAtTheSummaryFreesTheSeats() {
        activity = startLoggedIn("sami@example.com", "secret1");
        search(2, 1, false, "");
        chooseTrip("9");
        ok(activity);
        String trip = reservation().legs.get(0).tripId;
        // The seat is held in the backend as soon as the seat step is left, before any passenger
        // data is sent.
        assertEquals(Set.of("9"), backend.store.seatsTaken(trip));
        // Cancelling at the passenger step frees the seat and returns to home.
        click(on(R.id.personal_information_fragment_cancel));
        assertTrue(screen(activity).contains(context().getString(R.string.your_booking_cancelled_successfully)));
        assertTrue(backend.store.seatsTaken(trip).isEmpty());
        ok(activity);
        assertTrue(top(activity) instanceof HomeFragment);

        search(2, 1, false, "");
        chooseTrip("9");
        ok(activity);
        click(on(R.id.personal_information_fragment_continue));
        ok(activity);
        assertEquals(Set.of("9"), backend.store.seatsTaken(trip));
        // Back on the summary asks for confirmation; confirming cancels, so no session holds a
        // reservation and reservation() gives null.
        activity.onBackPressed();
        settle();
        tap(activity, R.id.dialog_yes_no_ok);
        assertTrue(screen(activity).contains(context().getString(R.string.your_booking_cancelled_successfully)));
        assertNull(reservation());
        assertTrue(backend.store.seatsTaken(trip).isEmpty());
    }

    @Test
    public void aChosenNationalityAndTheTypeLabelStayThroughEditsAndTheRebuiltList() {
        activity = startLoggedIn("sami@example.com", "secret1");
        search(1, 1, false, "");
        chooseTrip("7");
        ok(activity);
        View row = ((RecyclerView) on(R.id.personal_information_fragment_recycler_view)).getChildAt(0);
        ((Spinner) row.findViewById(R.id.item_list_personal_information_nationality)).setSelection(1);
        settle();
        ((TextView) row.findViewById(R.id.item_list_personal_information_name)).setText("Sami Haddad");
        click(on(R.id.personal_information_fragment_continue));
        row = ((RecyclerView) on(R.id.personal_information_fragment_recycler_view)).getChildAt(0);
        // The rebuilt row must still show the passenger type label as adult.
        assertEquals(context().getString(R.string.adult), ((TextView) row.findViewById(R.id.item_list_personal_information_type)).getText().toString());
        assertEquals(1, ((Spinner) row.findViewById(R.id.item_list_personal_information_nationality)).getSelectedItemPosition());
        ((TextView) row.findViewById(R.id.item_list_personal_information_name)).setText("Sami Ali Haddad");
        click(on(R.id.personal_information_fragment_continue));
        // Nationality position 1 is sent to the backend as country "EG".
        assertEquals("EG", reservation().passengers.get(0).getAsJsonObject().get("country").getAsString());
    }

    @Test
    public void refusedPassengersOrCancellationShowTheRefusalAndKeepTheBooking() {
        activity = startLoggedIn("sami@example.com", "secret1");
        search(1, 1, false, "");
        chooseTrip("7");
        ok(activity);
        // Replaces the named backend handler: a refusal message is shown word for word.
        backend.register("getPassengers", request -> BackendServer.message(false, "Passenger refused"));
        click(on(R.id.personal_information_fragment_continue));
        assertTrue(screen(activity).contains("Passenger refused"));
        ok(activity);
        // A thrown Refusal with status 500 shows the generic general_error text instead of the
        // body's message.
        backend.register("getPassengers", request -> {
            throw new BackendServer.Refusal(500, BackendServer.message(false, "Server error"));
        });
        click(on(R.id.personal_information_fragment_continue));
        assertTrue(screen(activity).contains(context().getString(R.string.general_error)));
        ok(activity);
        // The cancel handler is overridden the same way: its refusal text is shown, and a 500
        // shows general_error, never the success message.
        backend.register("cancel_booking", request -> BackendServer.message(false, "Too late to cancel"));
        click(on(R.id.personal_information_fragment_cancel));
        assertTrue(screen(activity).contains("Too late to cancel"));
        ok(activity);
        backend.register("cancel_booking", request -> {
            throw new BackendServer.Refusal(500, BackendServer.message(false, "Server error"));
        });
        click(on(R.id.personal_information_fragment_cancel));
        String shown = screen(activity);
        assertTrue(shown, shown.contains(context().getString(R.string.general_error)) && !shown.contains(context().getString(R.string.your_booking_cancelled_successfully)));
        ok(activity);
        // After every refusal the passenger step stays on top and seat 7 is still held.
        assertTrue(top(activity) instanceof PersonalInformationFragment);
        assertEquals(Set.of("7"), backend.store.seatsTaken(reservation().legs.get(0).tripId));
    }

    @Test
    public void leavingTheAppWhileStationsOrReturnTripsLoadLoadsThemAgainOnReturn() {
        activity = startLoggedIn("sami@example.com", "secret1");
        // Opening Book a trip loads the stations while the app is away; after return the from
        // spinner must hold 5 entries.
        leaveWhileLoadingAndReturn(R.id.home_fragment_book_trip_layout);
        assertEquals(5, ((Spinner) find(activity, R.id.book_trip_fragment_from_spinner)).getCount());
        activity.onBackPressed();
        settle();
        search(2, 1, true, "");
        chooseTrip("1");
        // Closing the round-trip message starts the return leg's load; leaving during it must
        // still end on the swapped route, with no internet-connection toast.
        leaveWhileLoadingAndReturn(R.id.btnokWarning);
        assertTrue(screen(activity).contains("Origin\nIrbid\nDestination\nAmman"));
        assertFalse(ShadowToast.showedToast(context().getString(R.string.err_internet_connection)));
    }

    @Test
    public void theAppClosedWhileACancellationIsUnansweredDoesNotCrash() {
        activity = startLoggedIn("sami@example.com", "secret1");
        search(1, 1, false, "");
        chooseTrip("7");
        ok(activity);
        // The system ends the stopped app before the cancellation is answered; the answer must not reach the gone screen.
        whileTheBackendHoldsTheCall(() -> find(activity, R.id.personal_information_fragment_cancel).performClick(), () -> {
            leave(activity);
            // Destroys the activity while the cancel call is still held by the backend.
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        });
        // Lets the held answer arrive after destruction; the test passes only if nothing throws.
        settle();
    }

    @Test
    public void aJettCardPaymentAnsweredWhileTheAppIsInTheBackgroundShowsTheBookedTickets() {
        activity = startLoggedIn("sami@example.com", "secret1");
        search(1, 1, false, "");
        chooseTrip("7");
        ok(activity);
        click(on(R.id.personal_information_fragment_continue));
        ok(activity);
        click(on(R.id.tickets_info_fragment_check_box));
        click(on(R.id.tickets_info_fragment_continue));
        ((TabLayout) on(R.id.payment_tabs)).getTabAt(1).select();
        settle();
        // The app goes to the background while the payment is out, and comes back after its answer.
        leaveWhileLoadingAndReturn(R.id.jett_card_tab_fragment_purchase);
        assertTrue(screen(activity).contains(context().getString(R.string.ticket_booked)));
        assertEquals(1, reservation().tickets.size());
    }

    @Test
    public void aSummaryLeftWhileLoadingLoadsOnReturnARefusedCancelIsNoSuccessAndPaymentGetsTheDiscountedTotal() {
        activity = startLoggedIn("sami@example.com", "secret1");
        search(1, 1, false, "jett10");
        chooseTrip("7");
        ok(activity);
        click(on(R.id.personal_information_fragment_continue));
        // Holding the store's monitor keeps backend code that locks the store waiting, so the
        // summary's load is still out when the app leaves.
        synchronized (backend.store) {
            find(activity, R.id.btnokWarning).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(top(activity) instanceof TicketsInfoFragment);
            leave(activity);
        }
        settle();
        comeBack(activity);
        settle();
        // On return the summary must load again rather than report a connection error.
        assertNotEquals(context().getString(R.string.err_internet_connection), ShadowToast.getTextOfLatestToast());
        String summary = screen(activity);
        assertTrue(summary, summary.contains("Discount\n") && summary.contains("Total\n10.80 JD"));

        // The sessions are copied and cleared so the backend no longer knows the user; the cancel
        // from the summary is then refused with general_error and the summary stays.
        Map<String, Store.Session> sessions = new HashMap<>(backend.store.sessions);
        backend.store.sessions.clear();
        activity.onBackPressed();
        settle();
        tap(activity, R.id.dialog_yes_no_ok);
        String answer = screen(activity);
        assertTrue(answer, answer.contains(context().getString(R.string.general_error)) && !answer.contains(context().getString(R.string.your_booking_cancelled_successfully)));
        ok(activity);
        assertTrue(top(activity) instanceof TicketsInfoFragment);
        // Restores the sessions so the payment step works again.
        backend.store.sessions.putAll(sessions);

        click(on(R.id.tickets_info_fragment_check_box));
        click(on(R.id.tickets_info_fragment_continue));
        // The payment screen's TOTAL_PRICE argument must equal the reservation's discounted amount
        // due, compared as a plain string.
        assertEquals(reservation().toPay().toPlainString(), top(activity).getArguments().getString("TOTAL_PRICE"));
    }

    /** Home, Book a trip: from Amman to the nth destination, the adults, a return today if asked, the promo code; Search. */
    private void search(int destination, int adults, boolean roundTrip, String promoCode) {
        tap(activity, R.id.home_fragment_book_trip_layout);
        ((Spinner) find(activity, R.id.book_trip_fragment_from_spinner)).setSelection(1);
        settle();
        ((Spinner) find(activity, R.id.book_trip_fragment_to_spinner)).setSelection(destination);
        settle();
        // Taps plus adults - 1 times, so the count starts at one adult; adults of 0 or 1 give no
        // taps.
        for (int i = 1; i < adults; i++) {
            tap(activity, R.id.book_trip_fragment_plus_adult);
        }
        if (roundTrip) {
            tap(activity, R.id.book_trip_fragment_round_trip);
            // Opens the return date picker and accepts its preset date, which must read as today.
            tap(activity, R.id.book_trip_return_to_spinner);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            assertEquals(day(0), ((TextView) find(activity, R.id.book_trip_return_to_spinner)).getText().toString());
        }
        // Typed even when empty, so a code left from an earlier search is cleared.
        type(activity, R.id.book_trip_fragment_promo_code, promoCode);
        tap(activity, R.id.book_trip_fragment_search);
    }

    /** On the route tabs (yesterday has no trips): today's first trip, a pick-up point, these seats; Continue. */
    private void chooseTrip(String... seats) {
        // Tab 0 is yesterday, which has no trips, so its message is closed first.
        assertTrue(screen(activity).contains(context().getString(R.string.msg_no_trips)));
        ok(activity);
        ((TabLayout) on(R.id.tabs)).getTabAt(1).select();
        settle();
        RecyclerView trips = ((ViewGroup) on(R.id.pager)).getChildAt(1).findViewById(R.id.item_pager_recycler_View);
        click(trips.getChildAt(0));
        // Continue without a pick-up point is refused with a toast before point 1 is chosen.
        tap(activity, R.id.dialog_pick_up_continue);
        assertEquals(context().getString(R.string.plz_select_pickup), ShadowToast.getTextOfLatestToast());
        ((Spinner) find(activity, R.id.dialog_pick_up_spinner)).setSelection(1);
        settle();
        tap(activity, R.id.dialog_pick_up_continue);
        for (String seat : seats) {
            click(seat(activity, seat));
        }
        // With no seats the seat map stays on screen for inspection.
        if (seats.length > 0) {
            click(on(R.id.select_seat_fragment_continue));
        }
    }

    /** On the summary: tick the terms, Continue, the Jett card tab (showing the balance), Purchase. */
    private void payByJettCard(String balance) {
        click(on(R.id.tickets_info_fragment_check_box));
        click(on(R.id.tickets_info_fragment_continue));
        assertTrue(top(activity) instanceof PaymentFragment);
        ((TabLayout) on(R.id.payment_tabs)).getTabAt(1).select();
        settle();
        // The tab shows the card number and then its balance, which the caller states.
        assertTrue(screen(activity).contains(CARD + "\nCard balance\n" + balance));
        tap(activity, R.id.jett_card_tab_fragment_purchase);
    }

    /** Taps the view and, once its call has reached the backend, leaves the app; comes back once the backend has answered. */
    private void leaveWhileLoadingAndReturn(int id) {
        // The backend holds the tapped call until the app has left, then answers; the app only
        // comes back after that.
        whileTheBackendHoldsTheCall(() -> find(activity, id).performClick(), () -> leave(activity));
        settle();
        comeBack(activity);
        settle();
    }

    private static String day(int fromToday) {
        // LocalDate.now uses the default time zone; dd-MM-yyyy pads day and month to two digits,
        // matching the route tabs and ticket dates.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    private int seatImage(String number) {
        // Returns the resource id the seat's drawable was made from, so seat states can be
        // compared with mipmap ids.
        return shadowOf(((ImageView) seat(activity, number).findViewById(R.id.item_list_select_your_seat_seat)).getDrawable()).getCreatedFromResId();
    }

    private Reservation reservation() {
        Store.Session session = null;
        // Scans every session; when several hold a reservation, the last one met in iteration
        // wins, and null means none does.
        for (Store.Session candidate : backend.store.sessions.values()) {
            if (Reservation.of(candidate) != null) {
                session = candidate;
            }
        }
        return session == null ? null : Reservation.of(session);
    }

    /** The view with this id in the screen on top. */
    @SuppressWarnings("unchecked")
    private <V extends View> V on(int id) {
        // Looks in the top fragment's view; the unchecked cast fails at the caller if the type is
        // wrong, and a missing id gives null.
        return (V) top(activity).getView().findViewById(id);
    }
}
