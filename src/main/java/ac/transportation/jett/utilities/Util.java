/*
 * Shared UI and app helpers: connectivity checks, soft-keyboard control, snackbar and toast
 * messages, number formatting, intents for dialing, links and sharing, analytics screen tracking,
 * localized strings, and push-token registration. Most methods are static and act on the Activity
 * or Context passed in; the instance methods for WebView content, locale and sharing keep no
 * state, so any new Util() works. ChangeActionBarTitle reports each screen to analytics under its
 * English name via getStringByLocal, and sendRegistrationToServer pairs a network upload with a
 * local save in PrefManager.
 */
package ac.transportation.jett.utilities;

import ac.transportation.jett.R;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Util {

    /**
     * Checks only whether the active network is connected, not whether the internet is reachable;
     * a missing ConnectivityManager counts as offline.
     */
    public static boolean userHasInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void hideKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new detached View stands in so the call below has a view; its
        // window token is null.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    public static void showKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Same fallback as hideKeyboard when nothing has focus.
        if (view == null) {
            view = new View(activity);
        }
        imm.showSoftInput(view, 0);
    }

    // Set message in case of Internet is OFF
    public static void PLEASE_CHECK_INTERNET(View parentLayout, Activity activity) {
        // 4000 is a custom duration in milliseconds instead of a LENGTH_ constant.
        final Snackbar snackbar = Snackbar.make(parentLayout, activity.getString(R.string.no_internet_error), 4000);
        View snackbarView = snackbar.getView();
        // The snackbar view must carry FrameLayout.LayoutParams for this cast; under a parent
        // using another params type it throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(params);
        snackbarView.setBackgroundColor(Color.RED);
        snackbar.show();
    }


    /**
     * Rounds toward positive infinity to at most two decimals and drops trailing zeros: "3.141"
     * gives "3.15", "-1.239" gives "-1.23", "2.0" gives "2". The separator follows the default
     * locale, and non-numeric input throws NumberFormatException.
     */
    public static String roundFloat2digits (String num){
        Double d = Double.valueOf(num);
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.CEILING);
        return df.format(d);
    }

    private static String getUniquePhoneIdentity() {
        String savedDeviceId;
        String devIdShort = "35" + //we make this look like a valid IMEI
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;

        try {
            Build.class.getField("SERIAL").get(null).toString();

            //use the serial #
            savedDeviceId = "android-"+new UUID(devIdShort.hashCode(),
                    Build.class.getField("SERIAL").get(null).toString().hashCode()).toString();
        } catch (Exception e) {
            // serial unavailable: fall back to a fixed value
            savedDeviceId = "android-"+new UUID(devIdShort.hashCode(), "serial".hashCode()).toString();
        }
        return savedDeviceId;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in without placing the call, so no call
     * permission is needed.
     */
    public static void callPhoneCaller(AppCompatActivity context ,String phone){
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:"+phone));
        context.startActivity(callIntent);
    }

    /**
     * Opens the URL in whatever app handles it; startActivity throws ActivityNotFoundException if
     * none does.
     */
    public static void callUrl(AppCompatActivity context ,String url){
        Intent urlIntent = new Intent(Intent.ACTION_VIEW);
        urlIntent.setData(Uri.parse(url));
        context.startActivity(urlIntent);

    }

    /**
     * Messages may carry a screen id after '#': "Saved#12" gives "12", "Saved#" gives "" because
     * the -1 limit keeps trailing empty parts, and text without '#' gives "-1".
     */
    public static String getScreenID(String message){
        if(message.contains("#")){
            return message.split("#", -1)[1];
        }
        return "-1";
    }
    /**
     * Counterpart of getScreenID that returns the text before the first '#', e.g. "Saved#12" gives
     * "Saved".
     */
    public static String getMessage(String message){
        if(message.contains("#")){
            return message.split("#", -1)[0];
        }
        return message;
    }

    public static boolean isEmail(CharSequence target) {
        // Null is rejected before matching, because the matcher would throw on it.
        return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }


    // Change ActionBar Title
    public static void ChangeActionBarTitle(FragmentActivity activity, int stringID, boolean displayLogo){
        // Both views are optional in the current layout, and each is updated only if found.
        TextView titleTextView = activity.findViewById(R.id.action_bar_title);
        if(titleTextView != null) {
            String title =  stringID != 0 ? activity.getString(stringID) : "";
            titleTextView.setText(title);
            titleTextView.setVisibility(displayLogo ? View.GONE: View.VISIBLE);// If there is logo we donot show title.
        }
        ImageView logoImageView = activity.findViewById(R.id.action_bar_menu_logo);
        if(logoImageView != null)
            logoImageView.setVisibility(displayLogo? View.VISIBLE: View.GONE);
        // Analytics always gets the screen's English name whatever the app language; the
        // application must be MyApp or the cast throws.
        callAnalytics((MyApp) activity.getApplicationContext(), getStringByLocal(activity,stringID,Constants.EN));
    }

    public static void callAnalytics(MyApp application, String title){
        Tracker tracker;
        tracker = application.getDefaultTracker();
        // The screen name stays set on the tracker, so this hit and later ones carry it until it
        // changes.
        tracker.setScreenName(title);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Resolves a string in the given language without changing the activity, by copying its
     * configuration and building a separate context from it. An id of 0 returns the fixed name
     * "HomeFragment".
     */
    public static String getStringByLocal(Activity context, int id, String lang){
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(new Locale(lang));
        if (id != 0) {
            Context localizedContext = context.createConfigurationContext(config);
            return localizedContext.getResources().getString(id);
        }
        return "HomeFragment";
    }

    public static String priceFormatter(String priceNotFormatted) {
        // Multiplies by 1000 and rounds half up to a whole number: "1.2345" gives 1234.5, then
        // "1235".
        Double price = Double.valueOf(priceNotFormatted) * 1000;
        return String.valueOf(Math.round(price));
    }

    public static void NoInternetConnectionMessage(Throwable t, AppCompatActivity appCompatActivity){
        // Retrofit reports network failures as IOException, so only those show the connection
        // toast; other errors are just printed.
        if (t instanceof IOException) {
            try {
                Toast.makeText(appCompatActivity,
                        appCompatActivity.getString(R.string.err_internet_connection), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else t.printStackTrace();
    }

    /*
     * Sends the registration token to the notification server and stores it locally.
     *
     * @param token The new token.
     */
    public static void sendRegistrationToServer(final Context context, String token) {
        ApiInterface  anInterface = ServiceGenerator.createServiceNotification(
                ApiInterface.class, Constants.USERNAME_NOTIFICATION, Constants.PASSWORD_NOTIFICATION );
        // ANDROID_ID is sent twice, once through getIdentityKey and once read directly.
        Call<Void> call = anInterface.sendRegTokenToServer(token, getIdentityKey(context), "1",
                "API_KEY_PLACEHOLDER", "45", Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
        // enqueue runs the request in the background and returns at once; the callbacks only log
        // the outcome.
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d("onResponse", "onResponse: sendRegistrationToServer" + response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
                Log.d("onResponse", "onResponse: sendRegistrationToServer onFailure");
            }
        });

        // Runs right after enqueue, so the token is saved locally whether or not the upload later
        // succeeds.
        new PrefManager().setRegToken(context, token);
    }

    /**
     * On API 26 and later ANDROID_ID differs per app signing key and user, and it can change after
     * a factory reset.
     */
    public static String  getIdentityKey(final Context context){

        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public void setDataInWebViewWithSize(WebView webView, String html, int size){
        // Wraps the HTML in a page whose body uses the bundled medium.ttf font and right-aligned
        // text.
        String data = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: " +
                "url(\"file:///android_asset/medium.ttf\")}body {font-family: MyFont;font-size: " +
                "medium;text-align: right;}</style></head><body style='text-align: right'>" + html + "</body></html>";
        webView.loadDataWithBaseURL(null, data,"text/html", "UTF-8", null);
        WebSettings webSettings = webView.getSettings();
        // The offset is added to the WebView's default font size (16), not to what a previous call left.
        int textSize = 16 + size;
        webSettings.setDefaultFontSize(textSize);
    }
    public void freeMemory() {
        try {
            // Both calls are only requests; the runtime may run finalizers and collect garbage
            // later or not at all.
            System.runFinalization();
            System.gc();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setLocale(String lang, final AppCompatActivity appCompatActivity){
        // Saves the language first, so PrefManager.getAppLanguage returns it afterwards.
        new PrefManager().setAppLanguage(appCompatActivity,lang);
        Locale locale = new Locale(lang);
        // Also changes the JVM default locale, which affects formatting such as the decimal
        // separator in roundFloat2digits.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        // LocaleList exists only from API 24; older versions have just the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        } else{
            config.locale = locale;
        }
        // Updates the base context's resources in place; views already on screen keep their old
        // text until they are reloaded.
        appCompatActivity.getBaseContext().getResources().updateConfiguration(config, appCompatActivity.getBaseContext().getResources().getDisplayMetrics());
    }

    public void Share(Context context, String title){
        // Sends the text with ACTION_SEND and no chooser, so the system picks a target app or asks
        // the user for one.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT,title);
        shareIntent.setType("text/plain");
        context.startActivity(shareIntent);
    }

}
