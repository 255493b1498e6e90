/*
 * Takes a verification code and a new password typed twice, checks them, and sends the code and
 * password as plain-text parts to the password-verify endpoint, then shows the reply in a dialog.
 * init binds the views and the button; a click runs validateObjects and, only if it passes,
 * passwordVerifyCode. onStop cancels any pending request, which is not sent again when the
 * fragment resumes.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.ShakeAnimation;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordFragment extends Fragment {
    private View mView;
    private EditText mVerification, mPassword, mPasswordConfirm;
    private TextView mResetPassword;
    /**
     * Last verify request, kept only so that onStop can cancel it.
     */
    private Call<GenericResponse> responseBodyCall;
    private DialogLoading mDialogLoading;
    private MyApp myApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_reset_password, container, false);
        // init runs before the view is returned, since it looks up the views in mView; it also
        // needs the fragment to be attached for getActivity.
        init();
        return mView;
    }

    private void init() {
        mDialogLoading = new DialogLoading(getActivity());
        myApp = (MyApp) getActivity().getApplicationContext();
        mVerification = mView.findViewById(R.id.reset_password_fragment_verification);
        mPassword = mView.findViewById(R.id.reset_password_fragment_password);
        mPasswordConfirm = mView.findViewById(R.id.reset_password_fragment_confirm_password);
        mResetPassword = mView.findViewById(R.id.reset_password_fragment_reset_password);
        mResetPassword.setOnClickListener(view -> {
            if (validateObjects())
                passwordVerifyCode();
        });
    }

    /**
     * Returns false at the first failing rule and marks the field without moving focus. The code
     * must be non-empty; the two passwords must match and have at least 4 characters, so "abc"
     * twice fails and "abcd" twice passes. A mismatch and a short password show the same error on
     * both fields.
     */
    private boolean validateObjects() {
        if (mVerification.getText().toString().isEmpty()) {
            ShakeAnimation.create().with(mVerification)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mVerification.setError(getString(R.string.mandetory_feild));
            return false;
        } else if (!mPassword.getText().toString().equals(mPasswordConfirm.getText().toString()) || mPassword.getText().toString().length() < 4) {
            ShakeAnimation.create().with(mPassword)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mPassword.setError(getString(R.string.mandetory_feild));
            ShakeAnimation.create().with(mPasswordConfirm)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mPasswordConfirm.setError(getString(R.string.mandetory_feild));
            return false;
        }
        return true;
    }

    private void passwordVerifyCode() {
        // The dialog stays up until one of the callbacks dismisses it.
        mDialogLoading.show();
        // The token, then the code and the new password as text/plain parts, in the order
        // ApiInterface.PasswordVerifyCode takes them.
        responseBodyCall = ServiceGenerator.createService(ApiInterface.class)
                .PasswordVerifyCode(myApp.getToken(),
                        RequestBody.create(MediaType.parse("text/plain"), mVerification.getText().toString()),
                        RequestBody.create(MediaType.parse("text/plain"), mPassword.getText().toString()));
        responseBodyCall.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NotNull Call<GenericResponse> call, @NotNull Response<GenericResponse> response) {
                GenericResponse genericResponse = response.body();
                if (genericResponse != null) {
                    // Both branches show the server's message; only a true status passes the extra
                    // value 703 to the dialog.
                    if (genericResponse.getStatus())
                        new DialogWarning((AppCompatActivity) getActivity(), genericResponse.getMessage(), 703).show();
                    else
                        new DialogWarning((AppCompatActivity) getActivity(), genericResponse.getMessage()).show();
                } else {
                    // A null body means a non-2xx or empty reply. A non-2xx reply shows the raw
                    // error body text as the message; an empty 2xx reply, which has no error body,
                    // or a failure to read it shows the general error string instead.
                    try {
                        new DialogWarning((AppCompatActivity) getActivity(), response.isSuccessful() ? getString(R.string.general_error) : response.errorBody().string()).show();
                    } catch (IOException e) {
                        new DialogWarning((AppCompatActivity) getActivity(), getString(R.string.general_error)).show();
                        e.printStackTrace();
                    }
                }
                // Dismissed after every response, whatever dialog was shown.
                mDialogLoading.dismiss();
                Log.d("pkpkpjm", "" + response.code());
            }

            @Override
            public void onFailure(@NotNull Call<GenericResponse> call, @NotNull Throwable t) {
                // A failure, including a cancel from onStop, only closes the loading dialog and
                // logs the message; no dialog is shown to the user.
                mDialogLoading.dismiss();
                Log.d("pkpkpjm", "" + t.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        // The action bar title is set again each time the fragment becomes visible.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.reset_password, false);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling makes the call end in onFailure, which dismisses the loading dialog.
        if (responseBodyCall != null) {
            responseBodyCall.cancel();
        }
    }
}
