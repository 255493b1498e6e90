/*
 * Shows the signed-in user's card number and balance and pays the current reservation with that
 * card. init looks up the views and, only for a signed-in user, loads the card and installs the
 * purchase handler, which ignores taps until the card has arrived. The purchase sends the card
 * number with the user's token and reports the outcome in a warning dialog, passing the amount
 * that newInstance kept in a static field shared by every instance. onDestroy cancels whichever
 * requests were started, and the yes/no dialog path cancels the reservation and then replaces the
 * screen with the home fragment.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.UserCard;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.ui.dialogs.DialogYesNo;
import ac.transportation.jett.utilities.CallBackRefresh;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.Util;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Payment tab for the card; refresh from CallBackRefresh is left empty.
 */
public class PaymentJettCardTabFragment extends Fragment implements CallBackRefresh {

    private View mView;
    private TextView mCardNo;
    private TextView mBalance;
    private UserCard userCard;
    private MyApp myApp;
    /**
     * Starts false and becomes true in cancelReservation right after the cancel request is
     * enqueued, before any reply arrives; nothing inside this class reads it.
     */
    public boolean isBackPressDialogShownPayment=false;
    private DialogLoading mDialogLoading;
    /**
     * Static, so one value is shared by all instances: each newInstance call overwrites it, and a
     * success dialog from any instance shows the latest amount. It is an empty string if
     * newInstance has never run.
     */
    private static String mAmount="";
    private Call<GenericResponse> mCallCountriesnew;

    public PaymentJettCardTabFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps amount in the static mAmount rather than in the fragment's arguments, so the returned
     * fragment itself carries no state from these parameters.
     */
    public static PaymentJettCardTabFragment newInstance(ViewPager viewPager,
                                                         String amount) {
        PaymentJettCardTabFragment fragment = new PaymentJettCardTabFragment();
        mAmount=amount;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_jett_card_tab,
                container, false);
        // init finds its views inside mView, so the layout must be inflated first.
        init();
        return mView;
    }

    private void init() {
        // requireNonNull throws NullPointerException if the fragment has no activity; the
        // application context is cast to MyApp for the login flag and the token.
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();

        mDialogLoading = new DialogLoading(getActivity());
        mCardNo = mView.findViewById(R.id.jett_card_tab_fragment_card_number);
        mBalance = mView.findViewById(R.id.jett_card_tab_fragment_card_balance);
        TextView cancel = mView.findViewById(R.id.jett_card_tab_fragment_cancel);
        TextView purchase = mView.findViewById(R.id.jett_card_tab_fragment_purchase);
        cancel.setOnClickListener(v -> {
            // Cancel only asks for confirmation through DialogYesNo, passing the message and the
            // request code 906; no cancelling is done here.
            new DialogYesNo((AppCompatActivity) getActivity(),
                    getString(R.string.cancel_transaction_msg),
                    906).show();
        });
        // For a signed-out user the card is not loaded and no purchase handler is installed, so
        // the purchase button does nothing.
        if(myApp.getIsLogin()) {
            getUserCard();
            purchase.setOnClickListener(v -> {
                // userCard stays null until getUserCard gets a body, so taps before that, or after
                // a reply without a body, are ignored.
                if (userCard != null)
                    getPurchase();
            });
        }

    }
    /**
     * Shows the loading dialog, requests the card with the stored token and keeps the call in
     * userCardCall so onDestroy can cancel it.
     */
    private void getUserCard() {
        mDialogLoading.show();
        userCardCall = ServiceGenerator.createService(ApiInterface.class)
                .GetUserCard(myApp.getToken());
        userCardCall.enqueue(new Callback<UserCard>() {
            @Override
            public void onResponse(Call<UserCard> call,
                                   Response<UserCard> response) {

                // Retrofit gives a null body for a non-2xx reply; the text views then keep their
                // layout text and userCard stays null.
                userCard = response.body();
                if (userCard != null) {
                    mCardNo.setText(userCard.getCard_number());
                    mBalance.setText(userCard.getBalance());
                }

                // Dismissed in both callbacks so the loading dialog never stays up, whatever the
                // reply.
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<UserCard> call, Throwable t) {
                // Also reached when onDestroy cancels the call, because Retrofit reports
                // cancellation as a failure.
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t,
                        (AppCompatActivity) (getActivity()));
            }
        });
    }
    /**
     * Held so onDestroy can cancel the payment request while it is pending.
     */
    Call<GenericResponse> callPayReservation;
    Call<UserCard> userCardCall;
    private void getPurchase() {
        // Replaces the loading dialog created in init, so the callbacks below dismiss this new
        // one.
        mDialogLoading = new DialogLoading(Objects.requireNonNull(getActivity()));
        mDialogLoading.show();
        // The card number goes in a text/plain request body next to the token; userCard is
        // non-null here because the click handler checks it.
        callPayReservation = ServiceGenerator.createService(ApiInterface.class)
                .PayReservationByJettCard(myApp.getToken(),
                        RequestBody.create(MediaType.parse("text/plain"), userCard.getCard_number()));
        callPayReservation.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call,
                                   Response<GenericResponse> response) {
                GenericResponse genericResponse = response.body();
                // The outcome depends on the HTTP code first. Any non-200 reply is shown as
                // insufficient card balance, in the app's language.
                if(response.code()==200){
                    // Inside a 200 reply: a null body shows the general error, status true shows
                    // the booked message with code 903 and mAmount, and status false shows the
                    // server message with code 907.
                    if (genericResponse != null) {
                    if (genericResponse.getStatus()) {
                        // Arabic users get the hard-coded Arabic text; any other language uses the
                        // ticket_booked string resource.
                        if (new PrefManager()
                                .getAppLanguage(getActivity()).equals(Constants.AR)) {
                            new DialogWarning((AppCompatActivity) (getActivity()),
                                    "تم حجز التذاكر",
                                    903,
                                    mAmount).show();

                        } else {
                            new DialogWarning((AppCompatActivity) (getActivity()),
                                    getContext().getString(R.string.ticket_booked),
                                    903,
                                    mAmount).show();

                        }
                    } else {
                        new DialogWarning((AppCompatActivity) (getActivity()),
                                genericResponse.getMessage(),
                                907).show();
                    }
                } else {
                    new DialogWarning((AppCompatActivity) (getActivity()),
                            getString(R.string.general_error)).show();
                }
                } else {
                    new DialogWarning((AppCompatActivity) (getActivity()),
                            getString(R.string.insufficient_card_balance),
                            907).show();
                }

                // Runs after whichever dialog the branches above showed.
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call,
                                  Throwable t) {
                // Also reached when onDestroy cancels the call: the fragment is detached then.
                if (!isAdded()) {
                    return;
                }
                new DialogWarning((AppCompatActivity) (getActivity()), getString(R.string.general_error)
                ).show();
                mDialogLoading.dismiss();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resets the action bar title to the card title each time the tab resumes.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()),
                R.string.jett_card ,
                false);
    }

    @Override
    public void refresh() {

    }

    /**
     * Cancels pending requests so their callbacks don't run against a destroyed fragment. They are
     * not cancelled when the app goes to the background, so a payment in flight still shows its
     * outcome. Either field is null if that request never started.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();

        if (callPayReservation != null) {
            callPayReservation.cancel();
        }
        if (userCardCall != null) {
            userCardCall.cancel();
        }
    }

    /**
     * Builds a yes/no dialog from the dialog_yes_no layout that back presses and outside taps
     * cannot dismiss; OK closes it and runs cancelBookingAndGoHome, Cancel only closes it.
     */
    public void openDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_yes_no);

        TextView txtMsg = dialog.findViewById(R.id.txt_warning_yes_no);
        TextView cancel = dialog.findViewById(R.id.dialog_yes_no_cancel);
        TextView ok = dialog.findViewById(R.id.dialog_yes_no_ok);
        txtMsg.setText("Are you sure you want to cancel your ticket?");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelBookingAndGoHome();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The cancel request is enqueued before the screen stack is cleared and replaced with a new
     * HomeFragment, so its reply arrives after this fragment has left.
     */
    public void cancelBookingAndGoHome() {
        cancelReservation();
        new FragmentCaller()
                .callRemoveAllThenReplace(getActivity(), new HomeFragment());
    }
    /**
     * The screen is left without waiting, so a refused or failed cancellation is shown on the
     * activity kept here.
     */
    private void cancelReservation() {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        // This call is not stored in a field, so onDestroy does not cancel it.
        Call<ResponseBody> call = ServiceGenerator
                .createService(ApiInterface.class)
                .CancelReservation(myApp.getToken());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                // A 2xx reply shows nothing; any other code shows the general error on the
                // captured activity.
                if (!response.isSuccessful()) {
                    new DialogWarning(activity, activity.getString(R.string.general_error)).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call,
                                  Throwable t) {
                new DialogWarning(activity, activity.getString(R.string.general_error)).show();
            }
        });
        // Set at enqueue time, so the flag is true even if the cancellation later fails.
        isBackPressDialogShownPayment=true;
    }
}
