/*
 * Logs a user in with a username and password and hands over to MainActivity on success. Arguments
 * can mark the login as part of a payment flow and carry an amount; both are passed on to
 * MainActivity. A response with a null status is treated as success. The user, token, username and
 * password are then stored, and a fresh task is started. A non-null status shows the server's
 * message, a null body shows a generic invalid-credentials warning, and a network failure goes to
 * Util's connection message.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.User;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.ShakeAnimation;
import ac.transportation.jett.utilities.Util;

import android.content.Intent;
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

public class LoginFragment extends Fragment {

    private View mView;
    private DialogLoading mDialogLoading;
    private EditText mPassword, mUsername;
    private MyApp myApp;
    Call<User> callLogin;
    /**
     * Filled from the arguments in getArgs; they default to false and an empty string when no
     * arguments are given.
     */
    private boolean isFromPayment = false;
    private String amount ="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_login, container, false);
        init();
        // Must run after init, because init is what assigns myApp.
        Util.callAnalytics(myApp, this.getClass().getSimpleName());
        return mView;
    }

    private void init() {
        TextView newUserButton = mView.findViewById(R.id.fragment_login_create_new_user);
        mUsername = mView.findViewById(R.id.login_fragment_username);
        mPassword = mView.findViewById(R.id.login_fragment_password);
        TextView loginButton = mView.findViewById(R.id.login_fragment_login);
        TextView forgetPassword = mView.findViewById(R.id.fragment_login_forgot_password);
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();
        getArgs();
        loginButton.setOnClickListener(view -> {
            if (check()) {
                loginUser();
            }
        });
        // Forgot-password goes through the fragment adder helper, while registration goes through
        // the replacer helper.
        forgetPassword.setOnClickListener(v -> new FragmentCaller().fragmentAdderWithBundle((AppCompatActivity) getActivity(), new ForgotPasswordFragment(), null));
        newUserButton.setOnClickListener(v -> new FragmentCaller().fragmentReplacerWithBundle((AppCompatActivity) getActivity(), new RegisterFragment(), null));
    }

    private void getArgs() {
        Bundle args = getArguments();
        if (args != null) {
            isFromPayment = args.getBoolean("from_payment");
            // A missing TOTAL_PRICE key falls back to an empty string rather than null, so the
            // intent extra later is never null.
            amount = args.getString("TOTAL_PRICE","");
        }
    }

    private boolean check() {
        // Both checks always run, so an empty username and a two-character password are flagged
        // together. The password needs at least 3 characters ("ab" fails, "abc" passes), while the
        // username only needs to be non-empty.
        boolean valid = true;
        if (mUsername.getText().toString().isEmpty()) {
            ShakeAnimation
                    .create()
                    .with(mUsername)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0)
                    .start();
            mUsername.setError(getString(R.string.mandetory_feild));
            valid = false;
        }

        if (mPassword.getText().toString().length() < 3) {
            ShakeAnimation
                    .create()
                    .with(mPassword)
                    .setDuration(700)
                    .setRepeatMode(Animation.RESTART)
                    .setRepeatCount(0).start();
            mPassword.setError(getString(R.string.mandetory_feild));
            valid = false;
        }
        return valid;
    }

    void loginUser() {
        // The loading dialog is created per login attempt, since init does not build one.
        mDialogLoading = new DialogLoading(Objects.requireNonNull(getActivity()));
        mDialogLoading.show();
        // The current app token is sent along with the credentials, and it is replaced below by
        // the token in the returned user.
        callLogin = ServiceGenerator.createService(ApiInterface.class).
                Login(myApp.getToken(), RequestBody.create(MediaType.parse("text/plain"), mUsername.getText().toString()),
                        RequestBody.create(MediaType.parse("text/plain"), mPassword.getText().toString()));
        callLogin.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                mDialogLoading.dismiss();
                User user = response.body();
                if (user != null)
                    if (user.getStatus() == null) {
                        new PrefManager().setUser(getActivity(), user);
                        myApp.setIsLogin(true);
                        // Updating the token before MainActivity starts means later requests use
                        // the logged-in session.
                        myApp.setToken(user.getToken());
                        new PrefManager().setUserName(getActivity(), mUsername.getText().toString());
                        new PrefManager().setPassword(getActivity(), mPassword.getText().toString());
                        // from_payment and TOTAL_PRICE are passed through so MainActivity can
                        // resume a payment that required login.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("from_payment", isFromPayment);
                        intent.putExtra("TOTAL_PRICE", amount);
                        // NEW_TASK with CLEAR_TASK clears the existing back stack, so Back cannot
                        // return to the login screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();

                    } else {
                        new DialogWarning((AppCompatActivity) getActivity(), user.getMessage()).show();
                    }
                else {
                    new DialogWarning((AppCompatActivity) getActivity(),
                            getString(R.string.invalid_username_pass)).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                mDialogLoading.dismiss();
                Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
            }
        });
    }


    @Override
    public void onResume() {
        // The title is set on each resume so it is restored when this fragment returns from
        // another screen.
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), R.string.login, false);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callLogin != null) {
            callLogin.cancel();
        }
    }
}
