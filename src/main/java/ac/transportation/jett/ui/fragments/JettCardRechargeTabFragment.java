/*
 * Recharges the user's card. On creation it loads the user's card to prefill the card and
 * subscriber numbers. The recharge button validates all three fields and creates a transaction on
 * the server. When a transaction comes back, it opens the credit-card payment fragment with the
 * amount and the transaction object in its arguments. Failures close the loading dialog, and a
 * failed transaction request also shows the connection message from Util.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.TransactionCreate;
import ac.transportation.jett.models.UserCard;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.ShakeAnimation;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JettCardRechargeTabFragment extends Fragment {
    private View mView;
    private EditText mCardNumber, mSubscriberNumber, mAmount;
    private MyApp myApp;
    private DialogLoading mDialogLoading;
    private UserCard userCard;
    private Call<UserCard> userCardCall;
    /**
     * Kept so onStop can cancel a pending transaction request.
     */
    Call<TransactionCreate> transactionCreateCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_jett_card_recharge_tab, container, false);
        init();
        return mView;
    }

    private void init() {
        mCardNumber = mView.findViewById(R.id.jett_card_card_recharge_fragment_card_number);
        mSubscriberNumber = mView.findViewById(R.id.jett_card_card_recharge_fragment_subscriber_number);
        mAmount = mView.findViewById(R.id.jett_card_card_recharge_fragment_amount);
        TextView mRecharge = mView.findViewById(R.id.jett_card_card_recharge_fragment_recharge);
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();
        mDialogLoading = new DialogLoading(getActivity());
        // Prefilling starts as the view is built, so the loading dialog covers it before the user
        // can press recharge.
        getUserCard();
        mRecharge.setOnClickListener(view -> {
            if (checkParams()) {
                TransactionCreate();
            }
        });
    }

    private void getUserCard() {
        mDialogLoading.show();
        userCardCall = ServiceGenerator.createService(ApiInterface.class).GetUserCard(myApp.getToken());
        userCardCall.enqueue(new Callback<UserCard>() {
            @Override
            public void onResponse(Call<UserCard> call, Response<UserCard> response) {
                userCard = response.body();
                // With no card returned, both fields stay empty and the user must type them before
                // validation passes.
                if (userCard != null) {
                    mCardNumber.setText(userCard.getCard_number());
                    mSubscriberNumber.setText(userCard.getSubscriber_no());
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<UserCard> call, Throwable t) {
                mDialogLoading.dismiss();
            }
        });
    }

    /**
     * Checks card number, subscriber number and amount in that order. It stops at the first field
     * shorter than 2 characters and shakes only that one. The test is on text length, not value,
     * so an amount of "5" is rejected while "50" passes.
     */
    private boolean checkParams() {
        if (mCardNumber.getText().toString().length() < 2) {
            ShakeAnimation
                    .create()
                    .with(mCardNumber)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            return false;
        } else if (mSubscriberNumber.getText().toString().length() < 2) {
            ShakeAnimation
                    .create()
                    .with(mSubscriberNumber)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            return false;
        } else if (mAmount.getText().toString().length() < 2) {
            ShakeAnimation
                    .create()
                    .with(mAmount)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            return false;
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (transactionCreateCall != null)
            transactionCreateCall.cancel();
    }

    /**
     * The request carries only the token and the amount typed in mAmount as text/plain.
     */
    private void TransactionCreate() {
        mDialogLoading.show();
        transactionCreateCall = ServiceGenerator.createService(ApiInterface.class).TransactionCreate(
                myApp.getToken(),
                RequestBody.create(
                        MediaType.parse("text/plain"),
                        mAmount.getText().toString()));
        transactionCreateCall.enqueue(new Callback<TransactionCreate>() {
            @Override
            public void onResponse(Call<TransactionCreate> call, Response<TransactionCreate> response) {
                TransactionCreate create = response.body();
                // A null body leaves the user on this tab, with only the loading dialog closed.
                if (create != null) {
                    Bundle bundle = new Bundle();
                    // The payment fragment receives the amount under TOTAL_PRICE, read from the
                    // field again at response time, and the serialized transaction under
                    // transaction_create.
                    bundle.putString("TOTAL_PRICE", mAmount.getText().toString());
                    bundle.putSerializable("transaction_create",
                            create);
                    new FragmentCaller().fragmentAdderWithBundle((AppCompatActivity) getActivity(), new STSPaymentCreditCardFragment(), bundle);
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<TransactionCreate> call, Throwable t) {
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }

}
