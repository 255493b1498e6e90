/*
 * Fetches the booked reservation's summary for the session token, shows a loading dialog until it
 * arrives, and fills the name, date, seats, pickup and total fields. The fetched TicketInfo is the
 * state the other parts share: Continue does nothing until it is set, and then adds the card
 * payment screen with its total as "amount". Cancel sends a separate booking-cancel request and
 * reports its result in a warning dialog. onStop cancels a pending summary request, and onStart
 * sends it again when it was cancelled before any summary arrived.
 */
package ac.transportation.jett.ui.program.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.DepartureTrack;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.TicketInfo;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Summary of the booked program reservation; Continue pays its total by card.
 */
public class ProgramTicketsInfoFragment extends Fragment {

    private View mView;
    private TextView mName, mDate, mSeats, mPickup, mTotal;
    private TicketInfo ticketInfo;
    private DialogLoading mDialogLoading;
    private MyApp myApp;
    private Call<TicketInfo> callTicketInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_program_tickets_info, container, false);
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();
        mDialogLoading = new DialogLoading(getActivity());
        mName = mView.findViewById(R.id.program_tickets_info_name);
        mDate = mView.findViewById(R.id.program_tickets_info_date);
        mSeats = mView.findViewById(R.id.program_tickets_info_seats);
        mPickup = mView.findViewById(R.id.program_tickets_info_pickup);
        mTotal = mView.findViewById(R.id.program_tickets_info_total);
        mView.findViewById(R.id.program_tickets_info_continue).setOnClickListener(view -> {
            // Taps made before the summary arrives, or after a response with no body, are ignored
            // because ticketInfo is still null.
            if (ticketInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("amount", ticketInfo.getTotal_price());
                // The payment screen is added on top of this one, so pressing back from it returns
                // to this summary.
                new FragmentCaller().fragmentAdderWithBundle((AppCompatActivity) getActivity(), new ProgramPaymentCreditCardFragment(), bundle);
            }
        });
        mView.findViewById(R.id.program_tickets_info_cancel).setOnClickListener(view -> cancelBooking());
        getTicketsInfo();
        return mView;
    }

    private void getTicketsInfo() {
        mDialogLoading.show();
        // A new Call is made on every fetch because a Retrofit Call can be executed only once, so
        // the resend in onStart needs a fresh one.
        callTicketInfo = ServiceGenerator.createService(ApiInterface.class).GetTicketsInfo(myApp.getToken());
        callTicketInfo.enqueue(new Callback<TicketInfo>() {
            @Override
            public void onResponse(Call<TicketInfo> call, Response<TicketInfo> response) {
                // Retrofit gives a null body for a non-success response, so the fields then stay
                // empty, but the loading dialog is still dismissed below.
                ticketInfo = response.body();
                if (ticketInfo != null) {
                    DepartureTrack track = ticketInfo.getDeparture_track();
                    // Any language other than Arabic falls back to the English names.
                    boolean arabic = new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR);
                    mName.setText(getString(R.string.departure_trip_with_from_to,
                            arabic ? track.getSource_name_ar() : track.getSource_name_en(),
                            arabic ? track.getDestination_name_ar() : track.getDestination_name_en()));
                    mPickup.setText(arabic ? track.getPickup_point_data().getName_ar() : track.getPickup_point_data().getName_en());
                    // The date and time are shown together, separated by two spaces.
                    mDate.setText(track.getDate() + "  " + track.getTime());
                    mSeats.setText(track.getSeats());
                    mTotal.setText(getString(R.string.jd_with_value, ticketInfo.getTotal_price()));
                }
                // The dismiss runs whether or not a body arrived, so the spinner never stays up
                // after a response.
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<TicketInfo> call, Throwable t) {
                mDialogLoading.dismiss();
                // Cancelling from onStop also ends in onFailure; checking isCanceled keeps that
                // case from showing a no-connection message.
                if (!call.isCanceled())
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

    private void cancelBooking() {
        // No loading dialog is shown for this request; its outcome appears only as the warning
        // dialog.
        ServiceGenerator.createService(ApiInterface.class).cancel_booking(myApp.getToken()).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                GenericResponse genericResponse = response.body();
                // A body with a true status counts as success; an empty body or a false status
                // both lead to the general error message.
                if (genericResponse != null && genericResponse.getStatus()) {
                    // The success message is shown through the three-argument DialogWarning form,
                    // which also receives the code 8066; the error message uses the two-argument
                    // form.
                    new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.your_booking_cancelled_successfully), 8066).show();
                } else {
                    new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.general_error)).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                // Network failures of the cancel request go to the shared no-connection message.
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        // The action bar title is set again on every resume, so it is restored when the user comes
        // back to this screen from the payment screen.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.ticket_details, false);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A summary request that onStop cancelled before the summary arrived is sent again.
        if (callTicketInfo != null && callTicketInfo.isCanceled() && ticketInfo == null) {
            getTicketsInfo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling a call that has already finished does nothing to its result, but it still
        // marks the call as cancelled. That is why onStart also checks ticketInfo: if a response
        // with no body arrived, ticketInfo stays null and the summary is fetched again.
        if (callTicketInfo != null) {
            callTicketInfo.cancel();
        }
    }
}
