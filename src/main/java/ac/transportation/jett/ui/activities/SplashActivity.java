/*
 * Runs the app's start-up chain: onCreate shows the splash GIF in a WebView, resets two stored
 * trip values, starts a background public IP lookup and calls checkForUpdate. Each network step
 * starts the next one from its callback. The update check leads to getToken unless an update is
 * forced. A valid token leads to loginUser when a user name is saved, and every path that gets
 * that far ends in goMainActivity. The token call and the login call are kept in fields so onStop
 * can cancel them and onStart can send them again, while MyApp holds the token and login flag that
 * the steps set.
 */
package ac.transportation.jett.ui.activities;

import ac.transportation.jett.R;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.User;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogForceUpdate;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.PublicIP;
import ac.transportation.jett.utilities.Util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.jetbrains.annotations.NotNull;

import java.net.URL;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen: shows the animated splash, checks whether a forced update is needed, gets an API
 * token, then logs the saved user in, if there is one, and opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Last body from GenerateToken; it is null when the response had no body, which sends getToken
     * into its retry branch.
     */
    private String token = "";
    private MyApp myApp;
    private WebView web;
    private Call<String> mCallToken;
    /**
     * Stays null until loginUser runs, so before that onStart can only resend the token call.
     */
    Call<User> callLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except 26 (Android 8.0), where no orientation is
        // requested at all.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        // Applies the saved app language through Util each time this screen is created.
        new Util().setLocale(new PrefManager().getAppLanguage(this),this);
        myApp = (MyApp) getApplicationContext();
        web = findViewById(R.id.web_view_splash);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setLoadWithOverviewMode(true);
        // The fixed, full-size style stretches the bundled GIF over the whole viewport; with wide
        // viewport and overview mode set above, the page is scaled to the screen width.
        String html = "<style>img{position: fixed; width: 100%; height: 100%; left: 0; top: 0; margin: 0}</style><img src='file:///android_asset/splash.gif'/>";
        web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        // Starts the network chain; the move to MainActivity happens only from the callbacks of
        // these calls, never directly from onCreate.
        checkForUpdate();

        // Both stored values are reset to empty strings every time this screen is created.
        new PrefManager().setTripPath(this, "");
        new PrefManager().setRoundCompleted(this, "");

        // Runs alongside the update check; nothing in the chain waits for the public IP.
        new DownloadFilesTask().execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the latest token call is held, because every retry replaces mCallToken.
        if (mCallToken != null) mCallToken.cancel();
        if (callLogin != null) callLogin.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // What onStop cancelled is sent again: the login once it had been sent, else the token.
        if (callLogin != null && callLogin.isCanceled())
            loginUser(new PrefManager().getUserName(this), new PrefManager().getPassword(this));
        else if (mCallToken != null && mCallToken.isCanceled()) getToken();
    }

    private void checkForUpdate() {
        // Fallback version name sent to the server when the package lookup throws.
        String currentVersionName = "2.0.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersionName = pInfo.versionName;
            Log.d("marlowe ", "version name : " + currentVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The literal "1" and the installed version name are passed to CheckUpdate as given.
        Call<GenericResponse> call = ServiceGenerator.createService(ApiInterface.class).CheckUpdate("1", currentVersionName);

        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(@NotNull Call<GenericResponse> call, @NotNull Response<GenericResponse> response) {
                Log.d("ermg", "onResponse: success" + response.code());
                GenericResponse genericResponse = response.body();
                if (genericResponse != null) {
                    // A true status means an update is forced: the dialog shows the server message
                    // and getToken is not called, so the chain stops here.
                    if (genericResponse.getStatus())
                        new DialogForceUpdate(SplashActivity.this, genericResponse.getMessage()).show();
                    else getToken();
                } else getToken();
            }

            @Override
            public void onFailure(@NotNull Call<GenericResponse> call, @NotNull Throwable t) {
                t.printStackTrace();
                Log.d("ermg", "onResponse: onFailure");
                // A failed check, like a missing body, counts as no update.
                getToken();
            }
        });
    }

    /**
     * Asks for a token in the lowercased app language. It retries 7 s after a null or short body,
     * and 3 s after a network failure, with no limit on retries. A call cancelled by onStop is not
     * retried here; onStart sends it again.
     */
    private void getToken() {
        // A new call object is made on each attempt, so mCallToken always refers to the latest
        // one.
        mCallToken = ServiceGenerator.createService(ApiInterface.class).GenerateToken(new PrefManager().getAppLanguage(this).toLowerCase());
        mCallToken.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                Log.d("mommer", "" + response.code());
                token = response.body();
                // Only a body longer than four characters is accepted: "abcd" (length 4) takes the
                // retry branch, while "abcde" is stored in MyApp.
                if (token != null && token.length() > 4) {
                    myApp.setToken(token);
                    // An empty saved user name means no user is saved, so MainActivity opens
                    // without a login call.
                    if (new PrefManager().getUserName(SplashActivity.this).isEmpty())
                        goMainActivity();
                    else
                        loginUser(new PrefManager().getUserName(SplashActivity.this), new PrefManager().getPassword(SplashActivity.this));
                } else {
                    Toast.makeText(SplashActivity.this, getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
                    // The delayed retry checks the cancel flag of this call, so after onStop it
                    // does nothing and the resend from onStart is the only new attempt.
                    new Handler().postDelayed(() -> { if (!call.isCanceled()) getToken(); }, 7000);
                }
            }

            @Override
            public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                Util.NoInternetConnectionMessage(t, SplashActivity.this);
                new Handler().postDelayed(() -> {
                    if (!call.isCanceled()) getToken();
                }, 3000);
            }
        });
    }

    private void goMainActivity() {
        // MainActivity starts after a 50 ms delay, and finish removes the splash so Back does not
        // return to it.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }, 50);
    }


    /**
     * Sends the credentials as text/plain parts with the token from getToken. On success the
     * stored user is replaced, and the app token becomes the user's own token. Otherwise MainActivity
     * opens logged out.
     */
    void loginUser(String username, String password) {
        RequestBody usernameBody = RequestBody.create(MediaType.parse("text/plain"), username);
        RequestBody passwordBody = RequestBody.create(MediaType.parse("text/plain"), password);

        ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);
        // Uses the token that getToken stored in MyApp just before calling this method.
        callLogin = apiInterface.Login(myApp.getToken(), usernameBody, passwordBody);
        callLogin.enqueue(new Callback<User>() {
            @Override
            public void onResponse(@NotNull Call<User> call, @NotNull Response<User> response) {
                User user = response.body();
                // The flag is cleared first, so only a body with a null status ends logged in.
                myApp.setIsLogin(false);
                if (user != null) {
                    // A null status marks success; any non-null status is handled like a failed
                    // login.
                    if (user.getStatus() == null) {
                        new PrefManager().setUser(SplashActivity.this, user);
                        myApp.setIsLogin(true);
                        // The user's own token replaces, in MyApp, the one from GenerateToken.
                        myApp.setToken(user.getToken());
                        goMainActivity();
                    } else goMainActivity();
                } else goMainActivity();
                // Runs after navigation is already scheduled; when errorBody is null,
                // requireNonNull throws and the catch only prints the trace.
                try {
                    Log.e("aaa", Objects.requireNonNull(response.errorBody()).string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NotNull Call<User> call, @NotNull Throwable t) {
                Util.NoInternetConnectionMessage(t, SplashActivity.this);
                // A call cancelled by onStop is sent again in onStart instead.
                if (!call.isCanceled()) goMainActivity();
            }
        });
    }

    /**
     * Sets the JVM default locale and updates the base context's resources; API 24 and above get a
     * LocaleList, older versions the single locale field.
     */
    private void setLocale(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.locale = locale;
        }
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }


    // Fetches the public IP in the background
    @SuppressLint("StaticFieldLeak")
    private class DownloadFilesTask extends AsyncTask<URL, Integer, Long> {
        @Override
        protected Long doInBackground(URL... urls) {
            // Blocks this worker thread until the public IP lookup returns; the Long result is a
            // constant 0.
            PublicIP.get(true);
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

    }


}
