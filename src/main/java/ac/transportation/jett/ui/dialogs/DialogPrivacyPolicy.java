/*
 * Shows a dialog that downloads a static page from the server and renders its HTML in a WebView,
 * in Arabic or English according to the saved app language. onCreate wires up the views and calls
 * getPages with page id 37. The reply callback picks the text and loads it through
 * CustomWebViewClient, which shows the progress bar when it is created and hides it when the page
 * finishes. Back does not close the dialog, so the OK button is the only way out, and it stores a
 * preference flag before closing.
 */
package ac.transportation.jett.ui.dialogs;

import ac.transportation.jett.R;
import ac.transportation.jett.models.StaticPages;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogPrivacyPolicy extends Dialog {

    private AppCompatActivity mActivity;
    private Call<StaticPages> callPages;
    private MyApp myApp;
    private ProgressBar progressBar;
    private WebView mWebView;

    public DialogPrivacyPolicy(AppCompatActivity activity) {
        super(activity);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read before getPages runs, because the request takes its token from the application
        // object.
        myApp=(MyApp) mActivity.getApplicationContext();
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        mWebView = findViewById(R.id.fragment_page_web_pages);
        TextView btnOk = findViewById(R.id.btnokWarning);
        btnOk.setOnClickListener(view -> handleBtnOk());
        progressBar = findViewById(R.id.fragment_page_web_pb);

        getPages("37");

    }




    /**
     * Writes false under firstrun_main in the PREFERENCE preferences file. apply saves it in the
     * background, and the dialog closes right away without waiting for the write.
     */
    private void handleBtnOk() {
        SharedPreferences prefs = mActivity.getSharedPreferences(
                "PREFERENCE", Context.MODE_PRIVATE);

        prefs.edit().putBoolean("firstrun_main", false).apply();

        dismiss();

    }


    void getPages(final String pageId) {
        progressBar.setVisibility(View.VISIBLE);
         callPages =  ServiceGenerator.createService(ApiInterface.class).getPages(myApp.getToken(),pageId);
        callPages.enqueue(new Callback<StaticPages>() {
            @Override
            public void onResponse(Call<StaticPages> call, Response<StaticPages> response) {
                StaticPages staticPages = response.body();
                if (staticPages != null){
                    // The client is attached before loading so that onPageFinished can hide the
                    // bar. Its constructor shows the bar again.
                    mWebView.setWebViewClient(new CustomWebViewClient(progressBar));
                    // A null body skips this and shows a plain warning on top instead; that
                    // warning has the default type, so its OK only closes it.
                    if (new PrefManager().getAppLanguage(mActivity).equals(Constants.AR))
                        mWebView.loadDataWithBaseURL(null,staticPages.getDescription_ar(),"text/html","UTF-8",null);
                    else
                        mWebView.loadDataWithBaseURL(null,staticPages.getDescription_en(),"text/html","UTF-8",null);
                }else
                    new DialogWarning(mActivity, mActivity.getString(R.string.general_error)).show();
               // This runs right after the page starts loading, not when it finishes.
               progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<StaticPages> call, Throwable t) {
                // A failed request just hides the bar and leaves the WebView blank, and the user
                // can still press OK.
                progressBar.setVisibility(View.GONE);
            }
        });
    }




    private class CustomWebViewClient extends WebViewClient {

        private ProgressBar progressBar;

        public CustomWebViewClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // open links inside this WebView
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }
}
