/*
 * Collects card details, creates a payment transaction on the server for the given amount, and
 * charges the card through the payment library's PaymentService. The library's result is then
 * reported to the server's callback endpoint, and the gateway status code decides between the
 * success dialog and the gateway's own status text. The loading dialog stays up from Purchase
 * until a step fails or the callback answers. Server requests cancelled by onStop are kept in
 * mResend with their arguments and sent again in onStart, so a trip to the background does not
 * drop the flow.
 */
package ac.transportation.jett.ui.program.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.TransactionCreate;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.ui.dialogs.DialogYesNo;
import ac.transportation.jett.utilities.InternetHelper;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.ShakeAnimation;
import ac.transportation.jett.utilities.Util;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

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

public class ProgramPaymentCreditCardFragment extends Fragment {
    private View mView;
    private EditText mExpiryDateYear;
    private EditText mExpiryDateMonth;
    private EditText mCardHolder;
    private EditText mCardNumber;
    private EditText mSecurityCode;
    private DialogLoading mDialogLoading;
    /**
     * Read from the "amount" argument with default "". It is sent unchanged to the server, but the
     * gateway gets it formatted by Util.priceFormatter.
     */
    private String amount;
    private MyApp myApp;
    Call<TransactionCreate> callResponse;
    Call<GenericResponse> callBackResponse;
    /**
     * Holds at most one pending retry: the latest server request cancelled by onStop, with its
     * arguments captured.
     */
    private Runnable mResend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_credit_card_tab, container, false);
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();
        init();
        return mView;
    }

    private void init() {
        mDialogLoading = new DialogLoading(getActivity());
        mExpiryDateYear = mView.findViewById(R.id.credit_card_tab_fragment_card_date_yy);
        mExpiryDateMonth = mView.findViewById(R.id.credit_card_tab_fragment_card_date_mm);
        mCardHolder = mView.findViewById(R.id.credit_card_tab_fragment_holder_name);
        mCardNumber = mView.findViewById(R.id.credit_card_tab_fragment_card_number);
        mSecurityCode = mView.findViewById(R.id.credit_card_tab_fragment_cvv);
        // The amount is read before the Purchase listener exists, so a tap sees the argument's
        // value.
        getArgs();
        TextView mCancel = mView.findViewById(R.id.credit_card_tab_fragment_cancel);
        TextView mPurchase = mView.findViewById(R.id.credit_card_tab_fragment_purchase);
        mPurchase.setOnClickListener(view -> {
            if (validate())
                getTransActionID(mExpiryDateYear.getText().toString(), mExpiryDateMonth.getText().toString(),
                        mCardHolder.getText().toString(), mCardNumber.getText().toString(), mSecurityCode.getText().toString());
        });
        // Cancel only asks for confirmation, with request code 906; nothing is sent from here.
        mCancel.setOnClickListener(view -> new DialogYesNo((AppCompatActivity) getActivity(), getString(R.string.cancel_transaction_msg), 906).show());

    }

    private void getArgs() {
        Bundle mBundle = getArguments();
        if (mBundle != null)
            amount = mBundle.getString("amount", "");
    }

    /**
     * Checks the fields in screen order: year, month, holder, number, CVV. The first empty field
     * shakes for 700 ms and false is returned, so at most one field shakes per tap; a filled year
     * with an empty month shakes only the month. Only emptiness is checked, not format or length.
     */
    private boolean validate() {
        if (mExpiryDateYear.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mExpiryDateYear)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            return false;
        }

        if (mExpiryDateMonth.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mExpiryDateMonth)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            return false;
        }

        if (mCardHolder.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mCardHolder)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            return false;
        }

        if (mCardNumber.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mCardNumber)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            return false;
        }

        if (mSecurityCode.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mSecurityCode)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            return false;
        }

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A request that onStop cancelled before it finished is sent again.
        if (mResend != null) {
            // The failure handler dismissed the loading dialog on cancel, so it is shown again
            // before the retry.
            mDialogLoading.show();
            mResend.run();
            // Cleared after run. If the resent request is cancelled again, its own onFailure,
            // delivered later on the main thread, stores a new retry.
            mResend = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels both server requests, which onStart sends again; the library call in
        // startPaymentProcess is not a Retrofit call and is not affected.
        if (callResponse != null)
            callResponse.cancel();
        if (callBackResponse != null)
            callBackResponse.cancel();

    }

    private void getTransActionID(String expiryYear, String expiryMonth,
                                  String holderName, String cardNumber, String cvv) {
        // Shown here and dismissed by whichever later step ends the flow.
        mDialogLoading.show();
        ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);
        // Sends the amount and a fixed "1" as plain-text parts; the callback step sends the same
        // "1".
        callResponse = apiInterface.getTransactionCreateProgram(myApp.getToken(),
                RequestBody.create(MediaType.parse("text/plain"), amount),
                RequestBody.create(MediaType.parse("text/plain"), "1"));
        callResponse.enqueue(new Callback<TransactionCreate>() {
            @Override
            public void onResponse(Call<TransactionCreate> call, Response<TransactionCreate> response) {
                TransactionCreate transactionCreate = response.body();
                if (transactionCreate != null) {
                    // The card fields captured by this callback pass on unchanged, and the loading
                    // dialog stays up through the payment step.
                    startPaymentProcess(transactionCreate.getTransaction_id(), amount, InternetHelper.getIPAddress(true), expiryYear, expiryMonth, holderName, cardNumber, cvv);
                } else {
                    new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.error_payment_failure)).show();
                    mDialogLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<TransactionCreate> call, Throwable t) {
                mDialogLoading.dismiss();
                // isCanceled separates a cancellation by onStop, which is queued for onStart with
                // the same inputs, from a real failure, which shows the connection message.
                if (call.isCanceled())
                    mResend = () -> getTransActionID(expiryYear, expiryMonth, holderName, cardNumber, cvv);
                else
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

    private void startPaymentProcess(String transActionID, String amount, String ipAddress, String expiryYear, String expiryMonth,
                                     String holderName, String cardNumber, String cvv) {
        // The library gets these keys and fixed values as given. Only Amount is reformatted, and
        // the transaction ID comes from the server step.
        PaymentRequest request = new PaymentRequest();
        request.setPaymentType("smartRoute");
        request.setPaymentAuthenticationToken("AuthenticationToken", "YOUR_AUTHENTICATION_TOKEN");
        request.add("MessageID", "9");
        request.add("TransactionID", transActionID);
        request.add("MerchantID", "YOUR_MERCHANT_ID");
        request.add("Amount", Util.priceFormatter(amount));
        request.add("CurrencyISOCode", "400"); // iso code JOD
        request.add("PaymentMethod", "1");
        request.add("ExpiryDateYear", expiryYear); // YY
        request.add("ExpiryDateMonth", expiryMonth);// MM
        request.add("CardHolderName", holderName);
        request.add("CardNumber", cardNumber);
        request.add("SecurityCode", cvv);
        request.add("ItemID", "323");
        request.add("ClientIPaddress", ipAddress);
        request.add("Channel", "0");
        request.add("FrameworkInfo", "30");

        PaymentService service = new PaymentService(getActivity());
        // process waits for the gateway, so it runs on a worker thread (not on the serial executor,
        // which process itself waits on) and its result is handled back on the main thread.
        new AsyncTask<Void, Void, PaymentResponse>() {
            @Override
            protected PaymentResponse doInBackground(Void... voids) {
                return service.process(request);
            }

            @Override
            protected void onPostExecute(PaymentResponse response) {
                // On a non-zero execCode the warning is shown only while the fragment is attached,
                // because getString and getActivity need a host.
                String execCode = response.get("execCode"); // 0 means no error in payment lib

                if (execCode.equals("0")) {
                    // On success the loading dialog stays until the server callback answers.
                    CallTransactionCallBack(transActionID, response.get("Response.StatusCode"), response.get("Response.SecureHash"), response.get("Response.StatusDescription"));
                } else if (isAdded()) {
                    new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.error_payment_failure)).show();
                    mDialogLoading.dismiss();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onResume() {
        // Resets the action bar title on every resume.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.cridet_card, false);
        super.onResume();
    }

    /**
     * Reports the gateway result to the server. A retry after onStop reuses these same values, so
     * the payment library is not called a second time.
     */
    private void CallTransactionCallBack(String transaction_id,
                                         String status_code, String secureHash,
                                         String status_desc) {
        ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);
        callBackResponse = apiInterface.getTransactionCallBackProgram(myApp.getToken(),
                RequestBody.create(MediaType.parse("text/plain"), transaction_id),
                RequestBody.create(MediaType.parse("text/plain"), status_code),
                RequestBody.create(MediaType.parse("text/plain"), secureHash),
                RequestBody.create(MediaType.parse("text/plain"), status_desc),
                RequestBody.create(MediaType.parse("text/plain"), "1"));
        callBackResponse.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                GenericResponse genericResponse = response.body();
                // A null body shows nothing and only closes the loading dialog. Otherwise the
                // gateway code decides: "00000" shows the success message with code 903, and any
                // other code, such as "12345", shows status_desc as given.
                if (genericResponse != null) {
                    if (status_code.equals("00000"))
                        new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.message_payment_success), 903).show();
                    else
                        new DialogWarning((AppCompatActivity) getActivity(), status_desc).show();
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                t.printStackTrace();
                mDialogLoading.dismiss();
                // Handles a cancel the same way as the transaction step: a cancel by onStop stores
                // this callback for onStart, and any other failure shows the connection message.
                if (call.isCanceled())
                    mResend = () -> CallTransactionCallBack(transaction_id, status_code, secureHash, status_desc);
                else
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }
}
