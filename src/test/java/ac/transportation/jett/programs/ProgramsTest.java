package ac.transportation.jett.programs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import ac.transportation.jett.R;
import ac.transportation.jett.ScreenTestBase;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.ui.fragments.ProgramsDetailsFragment;
import ac.transportation.jett.ui.program.fragments.ProgramBookTripRouteFragment;
import ac.transportation.jett.ui.program.fragments.ProgramPaymentCreditCardFragment;
import ac.transportation.jett.ui.program.fragments.ProgramTicketsInfoFragment;
import backend.BackendServer;
import backend.ProgramApi;
import backend.Reservation;
import backend.Store;
import gateway.GatewayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProgramsTest extends ScreenTestBase {

    private MainActivity activity;
    /** The image of the program chosen in the list. */
    private ImageView image;
    private GatewayServer gateway;

    @After
    public void stopGateway() {
        if (gateway != null) {
            gateway.stop();
        }
    }

    @Test
    public void aGuestBooksTwoSeatsOnAProgramAndReachesTheCardScreenWithItsAmount() throws IOException, InterruptedException {
        activity = start();
        // First program, today's date.
        request(0, 0);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        String route = screen(activity);
        // Origin, passenger type, count 2 and today's date on the route screen, then the first
        // trip's times, its 03:30 duration and its 70.00 price.
        assertTrue(route, route.contains("Amman\nAdult\n2\n" + today()) && route.contains("07:00 - 10:30\n03:30\n70.00"));
        chooseTrip("3", "4");
        click(on(R.id.select_seat_fragment_continue));
        assertTrue(screen(activity).contains("Your seats are reserved, please complete the payment"));
        ok(activity);

        assertTrue(top(activity) instanceof ProgramTicketsInfoFragment);
        String summary = screen(activity);
        assertTrue(summary, summary.contains("Departure trip: Amman to Petra") && summary.contains(today() + "  07:00")
                && summary.contains("3, 4") && summary.contains("7th Circle") && summary.contains("70.00 JD"));
        Reservation reservation = Reservation.of(session());
        assertEquals("program", reservation.tripPath);
        assertEquals(List.of("3", "4"), reservation.legs.get(0).seats);
        assertEquals("Nour Haddad", reservation.passengers.get(1).getAsJsonObject().get("name").getAsString());
        // Gender and nationality are both picked by row index in request, so row 0 gives gender
        // "1" and JO and row 1 gives "2" and EG.
        assertEquals("1", reservation.passengers.get(0).getAsJsonObject().get("gender").getAsString());
        assertEquals("2", reservation.passengers.get(1).getAsJsonObject().get("gender").getAsString());
        assertEquals("JO", reservation.passengers.get(0).getAsJsonObject().get("country").getAsString());
        assertEquals("EG", reservation.passengers.get(1).getAsJsonObject().get("country").getAsString());
        assertEquals("guest@example.com", reservation.contact.get("email").getAsString());
        // The seats are held in the backend store for the trip as soon as Continue succeeds,
        // before any payment.
        assertEquals(Set.of("3", "4"), backend.store.seatsTaken(reservation.legs.get(0).tripId));

        click(on(R.id.program_tickets_info_continue));
        assertTrue(top(activity) instanceof ProgramPaymentCreditCardFragment);
        // The card screen is handed the same 70.00 that the route screen showed.
        assertEquals("70.00", top(activity).getArguments().getString("amount"));

        // Leaving the app while the transaction is created, then while the gateway's answer is
        // reported: each is sent again on return, and the refusal is shown.
        gateway = new GatewayServer();
        gateway.start(8091);
        type(activity, R.id.credit_card_tab_fragment_holder_name, "Sami Haddad");
        type(activity, R.id.credit_card_tab_fragment_card_number, "4111111111111111");
        type(activity, R.id.credit_card_tab_fragment_card_date_mm, "12");
        type(activity, R.id.credit_card_tab_fragment_card_date_yy, "30");
        type(activity, R.id.credit_card_tab_fragment_cvv, "123");
        // The purchase call reaches the backend, then the app is left before the answer arrives.
        leaveWhileLoading(() -> on(R.id.credit_card_tab_fragment_purchase).performClick());
        // The payment id as it stands after the interrupted call; a different id later shows that
        // the call was sent again on return.
        String cancelled = Reservation.of(session()).paymentId;
        comeBack(activity);
        await(() -> !cancelled.equals(Reservation.of(session()).paymentId));
        // Nothing new is sent here; the app is left while the call reporting the gateway's answer
        // is held.
        leaveWhileLoading(() -> { });
        comeBack(activity);
        settle();
        assertTrue(screen(activity).contains("Transaction declined"));
    }

    @Test
    public void aSeatTakenMeanwhileShowsTheServersMessageAFloorSwitchKeepsTheSeatLimitAndARefusedCancelIsNoSuccess() {
        activity = start();
        // Second program, today.
        request(1, 0);
        chooseTrip();
        ProgramApi.Pending pending = (ProgramApi.Pending) session().booking.get("program");
        // Marks seat 5 as taken straight in the store, after the pending leg exists, so the server
        // refuses it while the app still shows it as free.
        backend.store.takenSeats.computeIfAbsent(pending.leg.tripId, trip -> new HashSet<>()).add("5");
        click(seat(activity, "5"));
        assertTrue(screen(activity).contains("Seat 5 is already taken, please choose another one"));
        assertTrue(pending.leg.seats.isEmpty());
        ok(activity);

        // Two seats picked, the first floor shown again and one of them released: one more fits.
        click(seat(activity, "3"));
        click(seat(activity, "4"));
        click(on(R.id.select_seat_fragment_first_floor));
        click(seat(activity, "3"));
        click(seat(activity, "6"));
        click(seat(activity, "7"));
        // Two adults allow two seats: 3 and 4 are picked, 3 is released after the floor switch, 6
        // fills the freed place and 7 is refused, leaving 4 and 6.
        assertEquals(List.of("4", "6"), pending.leg.seats);

        click(on(R.id.select_seat_fragment_continue));
        ok(activity);
        // Every cancel call from here on fails with a 500 and a false message.
        backend.register("cancel_booking", request -> {
            throw new BackendServer.Refusal(500, BackendServer.message(false, "Server error"));
        });
        click(on(R.id.program_tickets_info_cancel));
        String refused = screen(activity);
        assertTrue(refused, refused.contains(context().getString(R.string.general_error))
                && !refused.contains(context().getString(R.string.your_booking_cancelled_successfully)));
    }

    @Test
    public void callsCutShortByLeavingTheAppAreSentAgainOnReturn() throws InterruptedException {
        activity = start();
        // The programs tile's call is held and the app is left before the list arrives.
        leaveWhileLoading(() -> find(activity, R.id.home_fragment_programs_layout).performClick());
        comeBack(activity);
        settle();
        assertTrue(screen(activity).contains("Petra day tour"));
        click(((RecyclerView) on(R.id.program_fragment_recycler_view)).getChildAt(0).findViewById(R.id.item_list_programs_list_continue));
        type(activity, R.id.programs_details_adult_number, "2");
        leaveWhileLoading(() -> on(R.id.programs_details_book_now).performClick());
        // The booking object as it stands before returning; await then waits for a new object to
        // replace it.
        Object cancelled = session().booking.get("program");
        comeBack(activity);
        // The request sent again is answered; the countries are asked for when the app is left.
        await(() -> session().booking.get("program") != cancelled);
        leaveWhileLoading(() -> { });
        comeBack(activity);
        settle();
        // One row for each of the two adults.
        assertEquals(2, ((RecyclerView) on(R.id.personal_information_fragment_recycler_view)).getChildCount());
    }

    @Test
    public void aDateWithNoTripsShowsTheNoTripsMessage() {
        activity = start();
        // A date one year ahead, for which the first program has no trips.
        request(0, 1);
        assertTrue(screen(activity).contains(context().getString(R.string.msg_no_trips)));
        assertFalse(top(activity) instanceof ProgramBookTripRouteFragment);
        // The passengers stay on the pending request even though no trip could be shown.
        assertEquals(2, ((ProgramApi.Pending) session().booking.get("program")).passengers.size());
    }

    /** Programs tile, the nth program, a date yearsAhead from today, two adults, both passengers and the contact; Continue. */
    private void request(int program, int yearsAhead) {
        tap(activity, R.id.home_fragment_programs_layout);
        String list = screen(activity);
        assertTrue(list, list.contains("Petra day tour") && list.contains("Dead Sea day"));
        View row = ((RecyclerView) on(R.id.program_fragment_recycler_view)).getChildAt(program);
        image = row.findViewById(R.id.item_list_programs_list_image);
        click(row.findViewById(R.id.item_list_programs_list_continue));
        assertTrue(top(activity) instanceof ProgramsDetailsFragment);
        tap(activity, R.id.programs_details_calender);
        NumberPicker year = find(activity, R.id.year);
        // setValue does not notify the listener, so the listener is called by hand below with the
        // old value and the new one.
        year.setValue(year.getValue() + yearsAhead);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() - yearsAhead, year.getValue());
        positive();
        // The date field shows the picked date as dd-MM-yyyy.
        assertEquals(LocalDate.now().plusYears(yearsAhead).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                ((TextView) on(R.id.programs_details_calender)).getText().toString());
        type(activity, R.id.programs_details_adult_number, "2");
        tap(activity, R.id.programs_details_book_now);
        RecyclerView rows = on(R.id.personal_information_fragment_recycler_view);
        String[] names = {"Sami Haddad", "Nour Haddad"};
        for (int i = 0; i < 2; i++) {
            row = rows.getChildAt(i);
            // Jordan, then Egypt: each passenger keeps the nationality picked before the typing.
            ((Spinner) row.findViewById(R.id.item_list_personal_information_nationality)).setSelection(i);
            // Runs what the nationality pick queued before the text fields are filled.
            settle();
            ((TextView) row.findViewById(R.id.item_list_personal_information_name)).setText(names[i]);
            ((TextView) row.findViewById(R.id.item_list_personal_information_id)).setText("99420000" + i);
            ((Spinner) row.findViewById(R.id.item_list_personal_information_gender)).setSelection(i);
        }
        type(activity, R.id.personal_information_fragment_phone, "0791234567");
        type(activity, R.id.personal_information_fragment_email, "guest@example.com");
        // Without the dates of birth Continue fails and the list is rebuilt; each keeps its gender.
        click(on(R.id.personal_information_fragment_continue));
        // Looked up again because the list was rebuilt by the failed Continue.
        rows = on(R.id.personal_information_fragment_recycler_view);
        for (int i = 0; i < 2; i++) {
            row = rows.getChildAt(i);
            assertEquals(i, ((Spinner) row.findViewById(R.id.item_list_personal_information_gender)).getSelectedItemPosition());
            assertEquals(i, ((Spinner) row.findViewById(R.id.item_list_personal_information_nationality)).getSelectedItemPosition());
            // Opens the row's date-of-birth picker and accepts its preset date.
            click(row.findViewById(R.id.item_list_personal_information_calender));
            positive();
        }
        click(on(R.id.personal_information_fragment_continue));
    }

    /** The first trip, the last pick-up point, these seats. */
    private void chooseTrip(String... seats) {
        // The first trip in the pager's list opens the pick-up dialog.
        click(((RecyclerView) on(R.id.duplicate_pager).findViewById(R.id.item_pager_recycler_View)).getChildAt(0));
        Spinner points = find(activity, R.id.dialog_pick_up_spinner);
        // The last pick-up point in the spinner.
        points.setSelection(points.getCount() - 1);
        settle();
        tap(activity, R.id.dialog_pick_up_continue);
        for (String seat : seats) {
            click(seat(activity, seat));
        }
    }

    private static String today() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /** The session that made a program request or holds a reservation. */
    private Store.Session session() {
        // The first session met that has any booking entry; a test with more than one such session
        // would get whichever the map yields first.
        for (Store.Session session : backend.store.sessions.values()) {
            if (!session.booking.isEmpty()) {
                return session;
            }
        }
        throw new AssertionError("No program request");
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V on(int id) {
        // Searches only the top fragment's view, so an id that belongs to another screen fails the
        // assertion below instead of matching a hidden view.
        V view = (V) top(activity).getView().findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** Runs send and leaves the app once its call has reached the backend; the answer comes meanwhile. */
    private void leaveWhileLoading(Runnable send) {
        whileTheBackendHoldsTheCall(send, () -> leave(activity));
        // Runs the work queued by leaving and by the answer that came in meanwhile.
        settle();
    }

    /** Waits, up to ten seconds, until the backend has no call out and the condition holds. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms give the ten seconds; when time runs out it returns without
        // failing, and the assertions that follow report the problem.
        for (int i = 0; i < 1000; i++) {
            // The busy count and the condition are read while holding the store's lock.
            synchronized (backend.store) {
                if (backend.busy.get() == 0 && condition.getAsBoolean()) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button queued before the caller goes on.
        settle();
    }
}
