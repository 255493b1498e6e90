/*
 * Shows the summary of the current booking before payment. It fetches the summary with the app
 * token, then fills the departure row, an optional return row, an optional discount row and the
 * total, using the Arabic or English names to match the app language. Continue needs the terms
 * checkbox ticked and a loaded summary, and then opens PaymentFragment with the total. Cancel asks
 * for confirmation, calls the cancel-booking endpoint and goes back once the server confirms. The
 * summary request is cancelled in onStop and sent again in onStart if no summary has arrived yet.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.TicketInfo;
import ac.transportation.jett.models.User;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogPrivacyPolicy;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.ShakeAnimation;
import ac.transportation.jett.utilities.Util;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketsInfoFragment extends Fragment {

    private View mView;
    private AppCompatCheckBox mCheckBox;
    private LinearLayout mRoundTripLayout, mDiscountLayout;
    private TextView mTotalPrice, mDiscount, mTermsAndConditions, mName1, mDate1, mTime1, mSeat1,
            mPickupPoint1, mPrice1, mName2, mDate2, mTime2, mSeat2, mPickupPoint2, mPrice2, mOneWay, mRoundTrip;
    TextView mCancel;
    /**
     * Kept so that onStop can cancel the request and onStart can see that it was cancelled;
     * ticketInfo stays null until a body arrives, and both the Continue handler and onStart test
     * it.
     */
    Call<TicketInfo> callTicketInfo;
    TicketInfo ticketInfo;
    private DialogLoading mDialogLoading;
    private MyApp myApp;
    /**
     * Holds the most recent cancellation request from either cancel method; each call to one of
     * them replaces it.
     */
    private Call<GenericResponse> mCallCancelBooking;
    User mUser;

    /**
     * Set to true just before a confirmed cancellation triggers the activity's back press; nothing
     * in this class reads it.
     */
    public boolean isBackPressDialogShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_tickets_info, container, false);
        init();
        // init() has already enqueued the summary request, but mUser is set before
        // handleTicketInfo reads it, because Retrofit on Android delivers the callback later on
        // the main thread, after this method returns.
        mUser=new PrefManager().getUser(getActivity());

        return mView;
    }

    private void init() {

        // requireNonNull throws if the fragment is not attached, so init() must run only while an
        // activity is present.
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();


        mCheckBox = mView.findViewById(R.id.tickets_info_fragment_check_box);
        mTotalPrice = mView.findViewById(R.id.tickets_info_fragment_price);
        mDiscount = mView.findViewById(R.id.tickets_info_fragment_discount);
        mTermsAndConditions = mView.findViewById(R.id.tickets_info_fragment_terms);
        TextView mContinueTicket = mView.findViewById(R.id.tickets_info_fragment_continue);
        mCancel = mView.findViewById(R.id.personal_information_fragment_cancel);

        mName1 = mView.findViewById(R.id.tickets_info_fragment_name1);
        mDate1 = mView.findViewById(R.id.tickets_info_fragment_date1);
        mTime1 = mView.findViewById(R.id.tickets_info_fragment_time1);
        mSeat1 = mView.findViewById(R.id.tickets_info_fragment_seat1);
        mPickupPoint1 = mView.findViewById(R.id.tickets_info_fragment_pickup1);
        mPrice1 = mView.findViewById(R.id.tickets_info_fragment_price1);

        mName2 = mView.findViewById(R.id.tickets_info_fragment_name2);
        mDate2 = mView.findViewById(R.id.tickets_info_fragment_date2);
        mTime2 = mView.findViewById(R.id.tickets_info_fragment_time2);
        mSeat2 = mView.findViewById(R.id.tickets_info_fragment_seat2);
        mPickupPoint2 = mView.findViewById(R.id.tickets_info_fragment_pickup2);
        mPrice2 = mView.findViewById(R.id.tickets_info_fragment_price2);

        mOneWay = mView.findViewById(R.id.tickets_info_fragment_one_way_from_to);
        mRoundTrip = mView.findViewById(R.id.tickets_info_fragment_round_trip_from_to);
        mRoundTripLayout = mView.findViewById(R.id.tickets_info_fragment_round_trip_layout);
        mDiscountLayout = mView.findViewById(R.id.tickets_info_fragment_discount_layout);
        // A single loading dialog is shared by the summary request and both cancellation requests.
        mDialogLoading = new DialogLoading(getActivity());


        // Asks first, as back does, through openDialog().
        mCancel.setOnClickListener(v -> {
            openDialog();
        });
        getTicketsInfo();

        mContinueTicket.setOnClickListener(view -> {
            // With the box ticked but no summary loaded yet, a tap does nothing; with the box
            // unticked, the checkbox shakes and nothing is sent.
            if (mCheckBox.isChecked()) {
                if (ticketInfo != null) {
                    Bundle bundle = new Bundle();
                    // Passes the total shown: the discounted price when the discount applies.
                    bundle.putString("TOTAL_PRICE", ticketInfo.getTotal_price_discount() != null && ticketInfo.getTotal_price_discount().getStatus().equalsIgnoreCase("true")
                            ? ticketInfo.getTotal_price_discount().getPrice() : ticketInfo.getTotal_price());
                    new FragmentCaller().fragmentAdderWithBundle((AppCompatActivity) getActivity(), new PaymentFragment(), bundle);
                }
            } else {
                // Plays the shake once, for 700 ms (a repeat count of 0).
                ShakeAnimation.create().with(mCheckBox).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();
            }
        });

        mTermsAndConditions.setOnClickListener(view -> new DialogPrivacyPolicy((AppCompatActivity) getActivity()).show());

    }

    /**
     * Shows the loading dialog and fetches the ticket summary. An empty body leaves the screen
     * unfilled and shows the general error.
     */
    private void getTicketsInfo() {
        mDialogLoading.show();
        // The call goes into a field rather than a local so that onStop and onStart can reach it.
        callTicketInfo = ServiceGenerator.createService(ApiInterface.class).GetTicketsInfo(myApp.getToken());

        callTicketInfo.enqueue(new Callback<TicketInfo>() {
            @Override
            public void onResponse(Call<TicketInfo> call, Response<TicketInfo> response) {
                // Retrofit gives a null body for a non-2xx reply as well, so an HTTP error ends in
                // the same general-error branch.
                ticketInfo = response.body();
                if (ticketInfo != null) {
                    handleTicketInfo(ticketInfo);
                } else {
                    new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.general_error)).show();
                }
                // The dialog is dismissed only after the views are filled, so the user never sees
                // a half-filled screen.
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<TicketInfo> call, Throwable t) {
                mDialogLoading.dismiss();
                // A call cancelled in onStop is no connection failure; onStart sends it again.
                if (!call.isCanceled())
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

    /**
     * Maps the Arabic-Indic digits U+0660 to U+0669 to ASCII 0 to 9 and the Arabic decimal
     * separator U+066B to '.', leaving every other character as it is; for example "١٫٥" becomes
     * "1.5".
     */
    String convertIndianToEnglish(String s){
        return s.replace("٠", "0")
                .replace("١", "1")
                .replace("٢", "2")
                .replace("٣", "3")
                .replace("٤", "4")
                .replace("٥", "5")
                .replace("٦", "6")
                .replace("٧", "7")
                .replace("٨", "8")
                .replace("٩", "9")
                .replace("٫", ".");
    }
    private void handleTicketInfo(TicketInfo ticketInfo) {
        // The discount row appears only when a discount object exists and its status string equals
        // "true" ignoring case. In both other cases the row is hidden and the plain total is
        // shown.
        if (ticketInfo.getTotal_price_discount() != null) {
            if (ticketInfo.getTotal_price_discount().getStatus().equalsIgnoreCase("true")) {
                mDiscountLayout.setVisibility(View.VISIBLE);
                // parseDouble throws NumberFormatException if either price is not a plain number.
                // For example, a total of "10.0" and a discounted price of "8.5" give 1.5, which
                // becomes "1.5".
                Double discount = Double.parseDouble(ticketInfo.getTotal_price()) - Double.parseDouble(ticketInfo.getTotal_price_discount().getPrice());
                String discountString = ""+discount;
                // The difference is rounded by Util.roundFloat2digits and then passed through
                // convertIndianToEnglish, so any Arabic-Indic digits the rounding yields are shown
                // as ASCII.
                mDiscount.setText(getString(R.string.jd_with_value, convertIndianToEnglish(Util.roundFloat2digits(discountString))));
                // When the discount applies, the total line shows the server's discounted price as
                // received, not the computed difference.
                mTotalPrice.setText(getString(R.string.jd_with_value, ticketInfo.getTotal_price_discount().getPrice()));

            } else {
                mDiscountLayout.setVisibility(View.GONE);
                mTotalPrice.setText(getString(R.string.jd_with_value, ticketInfo.getTotal_price()));
            }
        } else {
            mDiscountLayout.setVisibility(View.GONE);
            mTotalPrice.setText(getString(R.string.jd_with_value, ticketInfo.getTotal_price()));
        }

        // The language stored in preferences chooses between the _ar and _en names for the pickup
        // point and the route.
        if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR)) {
            mPickupPoint1.setText(ticketInfo.getDeparture_track().getPickup_point_data().getName_ar());
            mOneWay.setText(getString(R.string.departure_trip_with_from_to,
                    ticketInfo.getDeparture_track().getSource_name_ar(), ticketInfo.getDeparture_track().getDestination_name_ar()));
        } else {
            mPickupPoint1.setText(ticketInfo.getDeparture_track().getPickup_point_data().getName_en());
            mOneWay.setText(getString(R.string.departure_trip_with_from_to,
                    ticketInfo.getDeparture_track().getSource_name_en(), ticketInfo.getDeparture_track().getDestination_name_en()));
        }

        // The departure passenger is named only when the stored user name is longer than two
        // characters; for example, "Al" shows the guest label. The name shown is the profile
        // display name of the stored user, read again here.
        if(new PrefManager( ).getUserName(getActivity()).length()>2){
            mName1.setText((new PrefManager().getUser(getActivity())).getProfile().getDisplayName());
        }else{
            mName1.setText(getString(R.string.guest));
        }


        mDate1.setText(ticketInfo.getDeparture_track().getDate());
        mTime1.setText(ticketInfo.getDeparture_track().getTime());
        mSeat1.setText(ticketInfo.getDeparture_track().getSeats());
        // The departure price is wrapped in the same currency string resource as the totals.
        mPrice1.setText(getString(R.string.jd_with_value, ticketInfo.getDeparture_track().getPrice()));

        // The return row is shown only when a return track exists and has a date; otherwise the
        // booking shows as one-way.
        if (ticketInfo.getReturn_track() != null) {
            if (ticketInfo.getReturn_track().getDate() != null) {
                mRoundTripLayout.setVisibility(View.VISIBLE);

                if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR)) {
                    mPickupPoint2.setText(ticketInfo.getReturn_track().getPickup_point_data().getName_ar());
                    mRoundTrip.setText(getString(R.string.return_trip_with_from_to,
                            ticketInfo.getReturn_track().getSource_name_ar(), ticketInfo.getReturn_track().getDestination_name_ar()));
                } else {
                    mPickupPoint2.setText(ticketInfo.getReturn_track().getPickup_point_data().getName_en());
                    mRoundTrip.setText(getString(R.string.return_trip_with_from_to,
                            ticketInfo.getReturn_track().getSource_name_en(), ticketInfo.getReturn_track().getDestination_name_en()));
                }

                // The return passenger name comes from mUser, which was read in onCreateView. A
                // missing user, or a display name of two characters or fewer, shows the guest
                // label.
                if(mUser != null){
                    if (mUser.getProfile().getDisplayName().length() > 2) {
                        mName2.setText(mUser.getProfile().getDisplayName());
                    } else {
                        mName2.setText(getString(R.string.guest));
                    }
                }else{
                    mName2.setText(getString(R.string.guest));
                }

                mDate2.setText(ticketInfo.getReturn_track().getDate());
                mTime2.setText(ticketInfo.getReturn_track().getTime());
                mSeat2.setText(ticketInfo.getReturn_track().getSeats());
                mPrice2.setText(getString(R.string.jd_with_value, ticketInfo.getReturn_track().getPrice()));
            } else {
                mRoundTripLayout.setVisibility(View.GONE);
            }
        } else {
            mRoundTripLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // The title is set again on every resume, because another fragment may have changed it
        // while this one was covered.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.ticket_details, false);

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A summary request that onStop cancelled before any summary came is sent again.
        if (callTicketInfo != null && callTicketInfo.isCanceled() && ticketInfo == null) {
            getTicketsInfo();
        }
    }

    @Override
    public void onStop() {
        // Cancels the pending summary request so its callback does not fill views after the
        // fragment stops; onStart sends it again. Booking cancellations are not cancelled here.
        super.onStop();
        // Cancelling makes Retrofit call onFailure with isCanceled() true, and that callback then
        // skips the no-connection message.
        if (callTicketInfo != null) {
            callTicketInfo.cancel();
        }
    }

    /**
     * Sends the cancellation and shows the success warning when the server confirms it; a refusal
     * or a non-2xx reply shows the server's message or the general error, a network failure the
     * no-connection message.
     */
    public void cancel_booking(){
        mDialogLoading.show();
        mCallCancelBooking = ServiceGenerator.createService(ApiInterface.class).cancel_booking(myApp.getToken());

        mCallCancelBooking.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Logs the HTTP status code of the cancellation reply.
                Log.d("oiijmoijm", "" + response.code());
                GenericResponse genericResponse = response.body();
                // A null body (including any non-2xx reply) or a false status stops here. The
                // server's message is shown when there is a body, and the general error when there
                // is none.
                if (genericResponse == null || !genericResponse.getStatus()) {
                    mDialogLoading.dismiss();
                    new DialogWarning((AppCompatActivity) getActivity(), genericResponse != null ? genericResponse.getMessage() : getString(R.string.general_error)).show();
                    return;
                }
                // The success text comes from a literal string when the language is Arabic and
                // from a string resource otherwise.
                if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR)) {
                    new DialogWarning((AppCompatActivity) getActivity(), "تم إلغاء حجزك بنجاح" , 8066).show();
                } else {
                    new DialogWarning((AppCompatActivity) getActivity(), getContext().getString(R.string.your_booking_cancelled_successfully), 8066).show();
                }

                mDialogLoading.dismiss();
            }
            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Log.d("oiijmoijm", "" + t.getMessage());
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

   /**
    * The dialog is not cancelable, so only the two buttons close it. Confirming runs
    * cancelBookingAndGoBack(), which also leaves the screen once the server confirms the cancellation.
    */
   public void openDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do not close the dialog; only its two buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_yes_no);

        TextView tvMessage = dialog.findViewById(R.id.txt_warning_yes_no);
        TextView tvCancelBtn = dialog.findViewById(R.id.dialog_yes_no_cancel);
        TextView tvOkBtn = dialog.findViewById(R.id.dialog_yes_no_ok);

        tvMessage.setText("Are you sure you want to cancel your ticket?");

        tvOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The confirmation dialog closes before the request starts, so only the loading
                // dialog is shown while the request runs.
                dialog.dismiss();
               cancelBookingAndGoBack();

            }
        });

        // Dismissing without confirming sends nothing and leaves the booking as it is.
        tvCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Same request as cancel_booking(); once the server confirms it, it also navigates back.
     */
    public void cancelBookingAndGoBack(){
        mDialogLoading.show();
        // Each confirmation builds a new request and replaces any earlier one in
        // mCallCancelBooking.
        mCallCancelBooking = ServiceGenerator.createService(ApiInterface.class).cancel_booking(myApp.getToken());

        mCallCancelBooking.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                Log.d("oiijmoijm", "" + response.code());
                GenericResponse genericResponse = response.body();
                if (genericResponse == null || !genericResponse.getStatus()) {
                    mDialogLoading.dismiss();
                    new DialogWarning((AppCompatActivity) getActivity(), genericResponse != null ? genericResponse.getMessage() : getString(R.string.general_error)).show();
                    return;
                }
                if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR)) {
                    new DialogWarning((AppCompatActivity) getActivity(), "تم إلغاء حجزك بنجاح" , 8066).show();
                } else {
                    new DialogWarning((AppCompatActivity) getActivity(), getContext().getString(R.string.your_booking_cancelled_successfully), 8066).show();
                }

                // The loading dialog is dismissed before leaving, so it does not stay on screen
                // after this fragment is popped.
                mDialogLoading.dismiss();
                // Set before onBackPressed() so the flag is already true while the back press is
                // handled. On a refusal or a network failure the fragment stays on screen and the
                // flag does not change.
                isBackPressDialogShown = true;
                getActivity().onBackPressed();
            }
            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Log.d("oiijmoijm", "" + t.getMessage());
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }
}
