/*
 * Asks the user for a verification code for a Jett card and sends it to the server with the given
 * token. The text passed in becomes the title, the continue button checks the code's length and
 * calls verifyCard, and a separate loading dialog covers the request. When the server reports
 * success, the balance tab fragment given to the constructor is refreshed and the dialog closes;
 * otherwise it stays open for another attempt.
 */
package ac.transportation.jett.ui.dialogs;

import ac.transportation.jett.R;
import ac.transportation.jett.models.VerificationResponse;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.fragments.JettCardCardBalanceTabFragment;
import ac.transportation.jett.utilities.ShakeAnimation;
import ac.transportation.jett.utilities.Util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogVerification extends Dialog {

    private AppCompatActivity mActivity;
    private String text,token;
    private DialogLoading mDialogLoading;
    private EditText code_edit_text;
    /**
     * Held so that onStop can cancel a request still in flight.
     */
    Call<VerificationResponse> responseBodyCall;
    private JettCardCardBalanceTabFragment jettCardCardBalanceTabFragment;

    public DialogVerification(AppCompatActivity activity, String text, String token, JettCardCardBalanceTabFragment jettCardCardBalanceTabFragment) {
        super(activity);
        this.mActivity = activity;
        this.text=text;
        this.token=token;
        this.jettCardCardBalanceTabFragment=jettCardCardBalanceTabFragment;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_verification);
        // Created once here and shown or hidden around each request; it is a separate dialog that
        // appears over this one.
        mDialogLoading = new DialogLoading(mActivity);
        setCancelable(false);
        initControls();
    }

    private void initControls() {

        code_edit_text = findViewById(R.id.dialog_ver_edit);
        TextView txt_continue=findViewById(R.id.dialog_ver_continue);
        TextView txt_cancel=findViewById(R.id.dialog_ver_cancel);
        TextView txt_title = findViewById(R.id.dialog_ver_text);
        txt_title.setText(text);

        txt_cancel.setOnClickListener(view -> dismiss());

        txt_continue.setOnClickListener(view -> {
            // Codes of at least three characters go to the server. Shorter input, including an
            // empty field, only shakes the field for 700 ms with no repeat.
            if (code_edit_text.getText().toString().length()>2)
                verifyCard();
            else ShakeAnimation.create().with(code_edit_text)
                        .setDuration(700)
                        .setRepeatMode(Animation.RESTART)
                        .setRepeatCount(0)
                        .start();
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling keeps a reply that arrives after the dialog stops from refreshing the
        // fragment or dismissing the dialog.
        if (responseBodyCall != null)
            responseBodyCall.cancel();
    }

    private void verifyCard() {
        mDialogLoading.show();
        responseBodyCall = ServiceGenerator.createService(ApiInterface.class).VerifyCard(
                token,
                RequestBody.create(MediaType.parse("text/plain"), code_edit_text.getText().toString()));
        responseBodyCall.enqueue(new Callback<VerificationResponse>() {

            @Override
            public void onResponse(Call<VerificationResponse> call, Response<VerificationResponse> response) {
                VerificationResponse data = response.body();
                // A null body or a status of false leaves this dialog open with the code still in
                // the field, so the user can edit it and continue again.
                if (data != null){
                    if (data.isStatus()) {
                        jettCardCardBalanceTabFragment.refresh();
                        dismiss();
                    }
            }
            // Runs after the success branch too, so the loading dialog is hidden on every HTTP
            // response.
            mDialogLoading.dismiss();
        }

            @Override
            public void onFailure(Call<VerificationResponse> call, Throwable t) {
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, mActivity);
            }
        });
    }
}
