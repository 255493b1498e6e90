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

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ac.transportation.jett.R;
import ac.transportation.jett.ScreenTestBase;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.ui.fragments.ProgramsDetailsFragment;
import ac.transportation.jett.ui.program.fragments.ProgramBookTripRouteFragment;
import ac.transportation.jett.ui.program.fragments.ProgramPaymentCreditCardFragment;
import ac.transportation.jett.ui.program.fragments.ProgramTicketsInfoFragment;
import backend.ProgramApi;
import backend.Reservation;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProgramsTest extends ScreenTestBase {

    private MainActivity activity;
    /** The image of the program chosen in the list. */
    private ImageView image;

    @Test
    public void aGuestBooksTwoSeatsOnAProgramAndReachesTheCardScreenWithItsAmount() {
        activity = start();
        request(0, 0);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        String route = screen(activity);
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
        assertEquals("1", reservation.passengers.get(0).getAsJsonObject().get("gender").getAsString());
        assertEquals("2", reservation.passengers.get(1).getAsJsonObject().get("gender").getAsString());
        assertEquals("guest@example.com", reservation.contact.get("email").getAsString());
        assertEquals(Set.of("3", "4"), backend.store.seatsTaken(reservation.legs.get(0).tripId));

        click(on(R.id.program_tickets_info_continue));
        assertTrue(top(activity) instanceof ProgramPaymentCreditCardFragment);
        assertEquals("70.00", top(activity).getArguments().getString("amount"));
    }

    @Test
    public void aSeatTakenMeanwhileShowsTheServersMessage() {
        activity = start();
        request(1, 0);
        chooseTrip();
        ProgramApi.Pending pending = (ProgramApi.Pending) session().booking.get("program");
        backend.store.takenSeats.computeIfAbsent(pending.leg.tripId, trip -> new HashSet<>()).add("5");
        click(seat("5"));
        assertTrue(screen(activity).contains("Seat 5 is already taken, please choose another one"));
        assertTrue(pending.leg.seats.isEmpty());
    }

    @Test
    public void aDateWithNoTripsShowsTheNoTripsMessage() {
        activity = start();
        request(0, 1);
        assertTrue(screen(activity).contains(context().getString(R.string.msg_no_trips)));
        assertFalse(top(activity) instanceof ProgramBookTripRouteFragment);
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
        year.setValue(year.getValue() + yearsAhead);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() - yearsAhead, year.getValue());
        positive();
        assertEquals(LocalDate.now().plusYears(yearsAhead).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                ((TextView) on(R.id.programs_details_calender)).getText().toString());
        type(activity, R.id.programs_details_adult_number, "2");
        tap(activity, R.id.programs_details_book_now);
        RecyclerView rows = on(R.id.personal_information_fragment_recycler_view);
        String[] names = {"Sami Haddad", "Nour Haddad"};
        for (int i = 0; i < 2; i++) {
            row = rows.getChildAt(i);
            ((TextView) row.findViewById(R.id.item_list_personal_information_name)).setText(names[i]);
            ((TextView) row.findViewById(R.id.item_list_personal_information_id)).setText("99420000" + i);
            ((Spinner) row.findViewById(R.id.item_list_personal_information_gender)).setSelection(i);
        }
        type(activity, R.id.personal_information_fragment_phone, "0791234567");
        type(activity, R.id.personal_information_fragment_email, "guest@example.com");
        // Without the dates of birth Continue fails and the list is rebuilt; each keeps its gender.
        click(on(R.id.personal_information_fragment_continue));
        rows = on(R.id.personal_information_fragment_recycler_view);
        for (int i = 0; i < 2; i++) {
            row = rows.getChildAt(i);
            assertEquals(i, ((Spinner) row.findViewById(R.id.item_list_personal_information_gender)).getSelectedItemPosition());
            click(row.findViewById(R.id.item_list_personal_information_calender));
            positive();
        }
        click(on(R.id.personal_information_fragment_continue));
    }

    /** The first trip, the last pick-up point, these seats. */
    private void chooseTrip(String... seats) {
        click(((RecyclerView) on(R.id.duplicate_pager).findViewById(R.id.item_pager_recycler_View)).getChildAt(0));
        Spinner points = find(activity, R.id.dialog_pick_up_spinner);
        points.setSelection(points.getCount() - 1);
        settle();
        tap(activity, R.id.dialog_pick_up_continue);
        for (String seat : seats) {
            click(seat(seat));
        }
    }

    private static String today() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    private View seat(String number) {
        RecyclerView grid = on(R.id.select_seat_fragment_recycler_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (number.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.item_list_select_your_seat_number)).getText())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("No seat " + number);
    }

    /** The session that made a program request or holds a reservation. */
    private Store.Session session() {
        for (Store.Session session : backend.store.sessions.values()) {
            if (!session.booking.isEmpty()) {
                return session;
            }
        }
        throw new AssertionError("No program request");
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V on(int id) {
        V view = (V) top(activity).getView().findViewById(id);
        assertNotNull(view);
        return view;
    }

    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
