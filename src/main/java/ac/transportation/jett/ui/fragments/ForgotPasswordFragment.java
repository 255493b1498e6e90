/*
 * Sends a password-reset request for the email the user typed. A tap on the forgot-password view
 * checks the email format, shows a loading dialog and posts the email with the app token through
 * Retrofit. The reply closes the dialog and, when its status is true, shows the server's message
 * in a warning dialog. onStop cancels a request that is still pending.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.Util;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordFragment extends Fragment {

    private View mView;
    private TextView mForgot;
    private EditText mEmail;

    private DialogLoading mDialogLoading;
    private MyApp myApp;
    /**
     * Kept in a field so onStop can cancel the request while it is pending.
     */
    private Call<GenericResponse> responseBodyCall;

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        init();

        return mView;
    }

    private void init() {
        mDialogLoading = new DialogLoading(getActivity());
        myApp = (MyApp) getActivity().getApplicationContext();

        mEmail = mView.findViewById(R.id.forgot_password_fragment_email);
        mForgot = mView.findViewById(R.id.forgot_password_fragment_forgot_password);

        mForgot.setOnClickListener(v -> {
            // Only a well-formed email starts the request; any other input is ignored with no
            // message.
            if(Util.isEmail(mEmail.getText())){
                forgotPassword();
            }
        });

    }

    private void forgotPassword(){

        mDialogLoading.show();

        // The email goes as a plain-text request body next to the token held by the application
        // object.
        responseBodyCall = ServiceGenerator.createService(ApiInterface.class).ForgetPassword(myApp.getToken(), RequestBody.create(
                MediaType.parse("text/plain"), mEmail.getText().toString()));

        responseBodyCall.enqueue (new Callback <GenericResponse>( ) {
            @Override
            public void onResponse (Call <GenericResponse> call , Response <GenericResponse> response) {

                GenericResponse genericResponse = response.body();
                if(genericResponse!=null){
                    // A reply whose status is false shows nothing; only the loading dialog is
                    // closed.
                    if(genericResponse.getStatus()){

                        new DialogWarning((AppCompatActivity) getActivity(),genericResponse.getMessage(),702).show();

                    }
                }

                mDialogLoading.dismiss();
                Log.d("pkpkpjm",""+response.code());
            }

            @Override
            public void onFailure (Call <GenericResponse> call , Throwable t) {
                // Retrofit also reports a cancelled call here, so stopping the fragment still
                // closes the dialog.
                mDialogLoading.dismiss();
                Log.d("pkpkpjm",""+t.getMessage());
            }
        });
    }

    @Override
    public void onStop () {
        super.onStop ( );
        if(responseBodyCall!=null)
            responseBodyCall.cancel(); // cancel retrofit call
    }

    @Override
    public void onResume () {
        Util.ChangeActionBarTitle (Objects.requireNonNull (getActivity ()), R.string._forgot_password, false);
        super.onResume ( );
    }
}
