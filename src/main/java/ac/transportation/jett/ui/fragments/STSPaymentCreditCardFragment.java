/*
 * Takes card details from a form, sends them with the transaction id, amount and device IP to a
 * payment gateway through PaymentService, and then posts the gateway's status code, secure hash
 * and description to the app's backend. Control runs from the purchase click through validate, a
 * delayed getTransActionID and startPaymentProcess on a worker thread, and then
 * CallTransactionCallBack back on the main thread. init must run inside onCreateView before any
 * click, because it sets the views and arguments every later step reads. callBackResponse is
 * shared with onDestroy, which cancels it.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.TransactionCreate;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.InternetHelper;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.ShakeAnimation;
import ac.transportation.jett.utilities.Util;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalvitec.stspayment.Payment.PaymentRequest;
import com.zalvitec.stspayment.Payment.PaymentResponse;
import com.zalvitec.stspayment.Payment.PaymentService;

import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Card payment screen. It collects card fields, runs the PaymentService request on a worker thread,
 * and on a completed gateway call reports the result to the backend before showing a result dialog.
 */
public class STSPaymentCreditCardFragment extends Fragment {

    /**
     * Root of the inflated layout; init finds every input and button inside it, so it must be set
     * before init runs.
     */
    private View mView;
    private DialogLoading mDialogLoading;
    /**
     * Stays empty when there are no arguments or no TOTAL_PRICE key, and is then passed unchanged
     * to Util.priceFormatter.
     */
    private String amount = "";
    /**
     * Null until a gateway call returns execCode "0"; each such result replaces it with the new
     * backend call.
     */
    Call<GenericResponse> callBackResponse;
    /**
     * Its transaction id goes into both the gateway request and the backend report, so both refer
     * to the same transaction.
     */
    private TransactionCreate mTransactionCreate;
    /**
     * Supplies the token that authorises the backend report.
     */
    private MyApp myApp;

    /**
     * These fields are read twice: validate checks them at the tap, and the delayed task reads
     * them again 500 ms later, so the values sent are the ones present when the task runs.
     */
    EditText mExpiryDateYear;
    EditText mExpiryDateMonth;
    EditText mCardHolder;
    EditText mCardNumber;
    EditText mSecurityCode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout parameters and the fragment
        // manager attaches the view.
        mView = inflater.inflate(R.layout.fragment_credit_card_tab, container, false);
        // Throws if the fragment has no activity at view creation; the application context is cast
        // to MyApp for its token.
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();
        init();
        return mView;
    }

    private void init() {
        // Runs before the listeners are set, so amount and mTransactionCreate are ready before any
        // purchase can start.
        getArgs();
        mDialogLoading = new DialogLoading(Objects.requireNonNull(getActivity()));
        mExpiryDateYear = mView.findViewById(R.id.credit_card_tab_fragment_card_date_yy);
        mExpiryDateMonth = mView.findViewById(R.id.credit_card_tab_fragment_card_date_mm);
        mCardHolder = mView.findViewById(R.id.credit_card_tab_fragment_holder_name);
        mCardNumber = mView.findViewById(R.id.credit_card_tab_fragment_card_number);
        mSecurityCode = mView.findViewById(R.id.credit_card_tab_fragment_cvv);
        TextView cancel = mView.findViewById(R.id.credit_card_tab_fragment_cancel);
        TextView purchase = mView.findViewById(R.id.credit_card_tab_fragment_purchase);
        purchase.setOnClickListener(v -> {
            // The loading dialog is shown before validation, so a failed check shows it and then
            // dismisses it in the else branch.
            mDialogLoading.show();
            if (validate()) {
                // The button is disabled at the tap, so further taps post no other payment task.
                // Nothing here enables it again.
                purchase.setEnabled(false);
                // The payment starts 500 ms later on this thread's looper, which is the main thread
                // because the task is posted from a click listener.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTransActionID(
                                mExpiryDateYear.getText().toString(),
                                mExpiryDateMonth.getText().toString(),
                                mCardHolder.getText().toString(),
                                mCardNumber.getText().toString(),
                                mSecurityCode.getText().toString());
                    }
                }, 500);
            } else {
                mDialogLoading.dismiss();
            }
        });
        // Cancel hands off to the activity's normal back handling instead of closing anything
        // itself.
        cancel.setOnClickListener(v -> Objects.requireNonNull(getActivity()).onBackPressed());

    }

    private void getArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives an empty amount rather than null.
            amount = bundle.getString("TOTAL_PRICE", "");
            // Null when the key is missing, and getTransActionID then dereferences it.
            mTransactionCreate = (TransactionCreate) bundle.getSerializable("transaction_create");
        }
    }

    /**
     * Checks year, month, holder, number and security code in that order and stops at the first
     * empty one, shaking only that field. For example, year "26" with an empty month shakes the
     * month field and returns false. Only emptiness is tested, so a single space passes.
     */
    private boolean validate() {
        if (mExpiryDateYear.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mExpiryDateYear).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();
            return false;
        } else if (mExpiryDateMonth.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mExpiryDateMonth).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();
            return false;
        } else if (mCardHolder.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mCardHolder).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();
            return false;
        } else if (mCardNumber.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mCardNumber).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();
            return false;
        } else if (mSecurityCode.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mSecurityCode).setDuration(700).setRepeatMode(Animation.RESTART).setRepeatCount(0).start();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Adds the transaction id from the arguments and the IP from InternetHelper to the raw card
     * strings, keeping the parameter order that startPaymentProcess expects.
     */
    final void getTransActionID(String ExpiryDateYear,
                                String ExpiryDateMonth,
                                String CardHolder,
                                String CardNumber,
                                String SecurityCode) {
        startPaymentProcess(mTransactionCreate.getTransaction_id(), amount, InternetHelper.getIPAddress(true), ExpiryDateYear, ExpiryDateMonth, CardHolder, CardNumber, SecurityCode);
    }

    private void startPaymentProcess(String transactionId, String transactionAmount, String userIP,
                                     String ExpiryDateYear,
                                     String ExpiryDateMonth,
                                     String CardHolder,
                                     String CardNumber,
                                     String SecurityCode) {
        // Each add call stores one key/value pair for the gateway. The amount is the only value
        // reformatted here; the card fields go in exactly as typed.
        PaymentRequest request = new PaymentRequest();
        request.setPaymentType("smartRoute");
        request.setPaymentAuthenticationToken("AuthenticationToken", "YOUR_AUTHENTICATION_TOKEN");
        request.add("MessageID", "9");
        request.add("TransactionID", transactionId);
        request.add("MerchantID", "YOUR_MERCHANT_ID");
        request.add("Amount", Util.priceFormatter(transactionAmount));
        request.add("CurrencyISOCode", "400");
        request.add("PaymentMethod", "1");
        request.add("ExpiryDateYear", ExpiryDateYear);
        request.add("ExpiryDateMonth", ExpiryDateMonth);
        request.add("CardHolderName", CardHolder);
        request.add("CardNumber", CardNumber);
        request.add("SecurityCode", SecurityCode);
        request.add("ItemID", "323");
        request.add("ClientIPaddress", userIP);
        request.add("Channel", "0");
        request.add("FrameworkInfo", "30");

        // process waits for the gateway, so it runs on a worker thread (not on the serial executor,
        // which process itself waits on) and its result is handled back on the main thread.
        PaymentService paymentService = new PaymentService(getActivity());
        // The anonymous task holds a reference to this fragment, which is why its result handler
        // checks isAdded before touching the UI.
        new AsyncTask<Void, Void, PaymentResponse>() {
            @Override
            protected PaymentResponse doInBackground(Void... voids) {
                return paymentService.process(request);
            }

            @Override
            protected void onPostExecute(PaymentResponse response) {
                // Only execCode "0" continues to the backend callback, even when the screen is
                // gone. Any other value shows a generic failure, if the screen is still there, and
                // never reaches the server.
                if (response.get("execCode").equals("0")) {
                    // The same transactionId sent to the gateway is reported with the gateway's
                    // code, hash and description, all read by their dotted keys from the response.
                    CallTransactionCallBack(transactionId, response.get("Response.StatusCode"), response.get("Response.SecureHash"), response.get("Response.StatusDescription"));
                } else if (isAdded()) {
                    DialogWarning dialogWarning = new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.error_payment_failure));
                    dialogWarning.show();
                    mDialogLoading.dismiss();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        // Sets the action bar title on every resume, before the superclass call, so returning from
        // another screen restores it.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.cridet_card, false);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The backend report is cancelled only when the screen is destroyed, not when the app
        // goes to the background, so a completed payment is still recorded. Retrofit delivers the
        // cancelled call to onFailure, which then finds the fragment detached.
        if (callBackResponse != null) {
            callBackResponse.cancel();
        }
    }

    /**
     * Sends the four values as separate text/plain request bodies along with the app token, and
     * keeps the call so onDestroy can cancel it.
     */
    private void CallTransactionCallBack(String transactionId,
                                         final String status_code,
                                         final String secure_hash,
                                         final String status_desc) {
        callBackResponse = ServiceGenerator.createService(ApiInterface.class).getTransactionCallBackAddAmountToCard(
                myApp.getToken(),
                RequestBody.create(MediaType.parse("text/plain"), transactionId),
                RequestBody.create(MediaType.parse("text/plain"), status_code),
                RequestBody.create(MediaType.parse("text/plain"), secure_hash),
                RequestBody.create(MediaType.parse("text/plain"), status_desc));
        callBackResponse.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // A detached fragment has no screen to show the answer on.
                if (!isAdded()) {
                    return;
                }
                if (response.body() != null) {
                    // Success depends on the gateway status code passed in, not on the backend
                    // body, which is only checked for null. For example, "00000" shows the success
                    // message; any other code shows the gateway's own description.
                    if (status_code.equals("00000")) {
                        DialogWarning dialogWarning = new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.message_payment_success), 706);
                        dialogWarning.show();
                    } else {
                        DialogWarning dialogWarning = new DialogWarning((AppCompatActivity) getActivity(), status_desc);
                        dialogWarning.show();
                    }
                } else {
                    // Retrofit returns a null body for unsuccessful HTTP responses, so a backend
                    // error status ends here with the try-again message.
                    DialogWarning dialogWarning = new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.errort_tryagain), 908, false);
                    dialogWarning.show();
                }
                // Dismissed after either result dialog is shown, so the loading dialog ends on
                // both the null and non-null body paths.
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                // Also reached when onDestroy cancels the call: the fragment is detached then.
                if (!isAdded()) {
                    return;
                }
                // Network errors and conversion failures that arrive while the fragment is still
                // attached show the general error.
                DialogWarning dialogWarning = new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.general_error));
                dialogWarning.show();
                mDialogLoading.dismiss();
            }
        });
    }
}
