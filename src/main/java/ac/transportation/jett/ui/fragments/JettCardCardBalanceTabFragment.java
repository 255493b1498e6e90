/*
 * Shows the user's registered card, or a form to register one, and switches between the two
 * layouts. On creation it asks the server for the user's card. If a card comes back, its number
 * and balance fill the second layout and the first is hidden. A missing card or a failed request
 * shows the first layout, whose fields validate and post a new card. On success a verification
 * dialog opens with this fragment as its refresh callback, so finishing verification reloads the
 * card and can flip the view to the second layout.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.UserCard;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogVerification;
import ac.transportation.jett.utilities.CallBackRefresh;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.ShakeAnimation;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JettCardCardBalanceTabFragment extends Fragment implements CallBackRefresh {

    private View mView;

    /**
     * Fields ending in 1 belong to the add-card form in first_view, and those ending in 2 belong
     * to the saved-card display in second_view.
     */
    private EditText mCardNumber1, mBalance1,mCardNumber2, mBalance2;
    private MyApp myApp;
    private DialogLoading mDialogLoading;
    /**
     * The last requests sent are kept so onStop can cancel them before their callbacks touch views
     * of a stopped fragment.
     */
    private Call<GenericResponse> genericResponseCall;
    private LinearLayout mFirstLayout, mSecondLayout;

    private UserCard userCard;
    private Call<UserCard> userCardCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView =inflater.inflate(R.layout.fragment_jett_card_card_balance_tab, container,false);
        init();
        return mView;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (genericResponseCall != null)
            genericResponseCall.cancel();
        if (userCardCall != null)
            userCardCall.cancel();
    }

    private void init() {
        mFirstLayout = mView.findViewById(R.id.first_view);
        mSecondLayout = mView.findViewById(R.id.second_view);

        mCardNumber1 = mView.findViewById(R.id.jett_card_card_balance_fragment_card_number);
        mBalance1 = mView.findViewById(R.id.jett_card_card_balance_fragment_balance);

        mCardNumber2 = mView.findViewById(R.id.jett_card_card_balance_fragment_card_number2);
        mBalance2 = mView.findViewById(R.id.jett_card_card_balance_fragment_balance2);

        TextView mAddCardButton = mView.findViewById(R.id.jett_card_card_balance_fragment_add_card);
        TextView mCancelButton = mView.findViewById(R.id.jett_card_card_balance_fragment_cancel);
        mCancelButton.setOnClickListener(view -> Objects.requireNonNull(getActivity()).onBackPressed());
        // The application context is cast to MyApp to read the session token that every request
        // below sends.
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();
        mDialogLoading = new DialogLoading(getActivity());

        // The card is fetched before the add button is wired, so the loading dialog covers the
        // first lookup.
        getUserCard();
        mAddCardButton.setOnClickListener(view -> {
            if (checkCard())
                AddUserCard();
        });
    }

    /**
     * Used at start-up and again by refresh(); each call replaces userCardCall, so only the latest
     * request can be cancelled.
     */
    private void getUserCard() {
        mDialogLoading.show();
        userCardCall = ServiceGenerator.createService(ApiInterface.class).GetUserCard(myApp.getToken());
        userCardCall.enqueue(new Callback<UserCard>() {
            @Override
            public void onResponse(Call<UserCard> call, Response<UserCard> response) {
                // A null body (for example an error status with no parsed card) is treated the
                // same as having no card, and the form is shown.
                userCard = response.body();
                if (userCard != null) {
                    mCardNumber2.setText(userCard.getCard_number());
                    mBalance2.setText(userCard.getBalance());
                    handleView(true);
                } else {
                    handleView(false);
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<UserCard> call, Throwable t) {
                mDialogLoading.dismiss();
                handleView(false);
            }
        });
    }

    /**
     * Fields are checked in order and only the first failing one shakes. The test is on text
     * length only, so a card number "7" fails while "12" passes, whatever the characters are.
     */
    private boolean checkCard() {

        if (mCardNumber1.getText().toString().length() < 2) {
            ShakeAnimation
                    .create()
                    .with(mCardNumber1)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0).start();
            return false;
        } else if (mBalance1.getText().toString().length() < 2) {
            ShakeAnimation
                    .create()
                    .with(mBalance1)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0).start();
            return false;

        }
        return true;
    }

    private void AddUserCard() {
        mDialogLoading.show();
        // Card number and balance are sent as separate text/plain request bodies, together with
        // the token.
        genericResponseCall = ServiceGenerator.createService(ApiInterface.class).

                AddUserCard(
                        myApp.getToken(),
                        RequestBody.create(
                                MediaType.parse("text/plain"), mCardNumber1.getText().toString()),
                        RequestBody.create(
                                MediaType.parse("text/plain"), mBalance1.getText().toString()));

        genericResponseCall.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call,
                                   Response<GenericResponse> response) {
                Log.d("ppmpewrfp", response.code()+"");
                GenericResponse genericResponse = response.body();
                if (genericResponse != null) {
                    // Only a true status opens the verification dialog. A false status or a null
                    // body just closes the loading dialog and leaves the form as it is.
                    if (genericResponse.getStatus()) {
                        // Passing this fragment as the callback lets the dialog call refresh()
                        // once verification is done.
                        new DialogVerification((AppCompatActivity) getActivity(),
                                getString(R.string.verification_msg_sent_to),
                                myApp.getToken(),JettCardCardBalanceTabFragment.this).show();
                    }
                }
                mDialogLoading.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Log.d("ppmpewrfp", t.getMessage()+"");
                mDialogLoading.dismiss();
                // A failed add request falls back to the form view.
                handleView(false);
            }
        });
    }

    /**
     * true shows the saved-card layout and hides the form; false does the reverse. The two layouts
     * are never visible at once.
     */
    private void handleView(Boolean show) {
        if (show) {
            mFirstLayout.setVisibility(View.GONE);
            mSecondLayout.setVisibility(View.VISIBLE);
        } else {
            mFirstLayout.setVisibility(View.VISIBLE);
            mSecondLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void refresh() {
        // Re-queries the server so a newly verified card replaces the form.
        getUserCard();
    }
}
