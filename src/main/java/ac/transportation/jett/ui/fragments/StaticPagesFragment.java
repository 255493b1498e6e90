/*
 * Fetches a static HTML page from the server by an id taken from the fragment arguments and shows
 * it in a WebView, in Arabic or English according to the app language setting. onCreateView runs
 * init, then getArgs, which sets the action bar title and returns the id, then getPages. callPages
 * is shared state: the request callbacks clear it on completion. onStop cancels a request still in
 * flight, and onResume sends it again when it finds a cancelled one. tel: links inside the page
 * open the phone dialer instead of loading.
 */
package ac.transportation.jett.ui.fragments;

import ac.transportation.jett.R;
import ac.transportation.jett.models.StaticPages;
import ac.transportation.jett.retrofit.ApiInterface;
import ac.transportation.jett.retrofit.ServiceGenerator;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogWarning;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.Util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StaticPagesFragment extends Fragment {


    /**
     * Compared against every URL the WebView is asked to open.
     */
    private static final String TEL_PREFIX = "tel:";
    /**
     * Non-null while a request is in flight, or after onStop cancelled one; each callback clears
     * it once a request finishes.
     */
    Call<StaticPages> callPages;
    MyApp myApp;
    private View mView;
    private WebView mWebView;
    private DialogLoading mDialogLoading;
    /**
     * String resource id for the action bar; stays 0 until getArgs runs, and onResume reuses it.
     */
    private int title = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pages, container, false);
        init();
        // getArgs must run first, since it supplies the page id and sets title.
        getPages(getArgs());
        return mView;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callPages != null) {
            callPages.cancel();
        }
    }

    /**
     * init
     */
    private void init() {
        myApp = (MyApp) Objects.requireNonNull(getActivity()).getApplicationContext();
        mWebView = mView.findViewById(R.id.fragment_page_web_pages);
    }

    /**
     * getPages
     *
     * @param pageId get page id to show in web view
     */
    void getPages(String pageId) {
        // A new loading dialog is made for each request, including ones resent by onResume.
        mDialogLoading = new DialogLoading(Objects.requireNonNull(getActivity()));
        mDialogLoading.show();
        callPages = ServiceGenerator.createService(ApiInterface.class).getPages(myApp.getToken(), pageId);
        callPages.enqueue(new Callback<StaticPages>() {
            @Override
            public void onResponse(Call<StaticPages> call, Response<StaticPages> response) {
                // Cleared at once so that onResume never resends a request that already finished.
                callPages = null;
                StaticPages pages = response.body();
                if (pages != null) {
                    // The client is set before loading so that tel: links in the page go through
                    // CustomWebViewClient.
                    mWebView.setWebViewClient(new CustomWebViewClient());
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    // A null base URL makes the description HTML load as plain data, with no
                    // origin for relative links.
                    if (new PrefManager().getAppLanguage(getActivity()).equals(Constants.AR)) {
                        mWebView.loadDataWithBaseURL(null, pages.getDescription_ar(), "text/html", "UTF-8", null);
                    } else {
                        mWebView.loadDataWithBaseURL(null, pages.getDescription_en(), "text/html", "UTF-8", null);

                    }
                } else {
                    // A response without a body, such as an HTTP error, shows the general error
                    // and leaves the page blank.
                    new DialogWarning((AppCompatActivity) getActivity(), getActivity().getString(R.string.general_error)).show();
                }
                if (pages != null) {
                    Log.d("TAG","htmlDescreption ar::"+pages.getDescription_ar());
                    Log.d("TAG","htmlDescreption::"+pages.getDescription_en());
                }
                mDialogLoading.dismiss();
            }
            @Override
            public void onFailure(Call<StaticPages> call, Throwable t) {
                // On failure the page stays blank. A call cancelled by onStop is sent again by
                // onResume, so only another failure shows a message.
                mDialogLoading.dismiss();
                if (!call.isCanceled()) {
                    callPages = null;
                    Util.NoInternetConnectionMessage(t, (AppCompatActivity) getActivity());
                }
            }
        });
    }

    /**
     * getArgs
     *
     * @return get pages id from arguments
     */
    private String getArgs() {
        // Without an attached activity or arguments, the id "0" is returned and title keeps its
        // current value.
        if (getActivity() != null && getActivity().getIntent() != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // "28" gives about_us, "35" gives contact_us, and any other value, including a
                // missing key (read as ""), gives menu_terms.
                switch (bundle.getString("pages_pages", "")) {
                    case "28":
                        title = R.string.about_us;
                        break;
                    case "35":
                        title = R.string.contact_us;
                        break;
                    default:
                        title = R.string.menu_terms;
                }
                Util.ChangeActionBarTitle(getActivity(), title, false);
                // Returns the stored value itself, not the "" default used for the switch.
                return bundle.getString("pages_pages");
            }
        }
        return "0";
    }

    @Override
    public void onResume() {
        Util.ChangeActionBarTitle(Objects.requireNonNull(getActivity()), title, false);
        // The callbacks clear callPages, so a call still set here was cancelled by onStop before
        // it finished.
        if (callPages != null && callPages.isCanceled())
            getPages(getArgs());
        super.onResume();
    }

    /**
     * Handles only tel: links itself and leaves every other URL to the WebView.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // For "tel:123" the dialer opens with that number and true is returned, so the WebView
            // does not navigate; any other URL returns false and loads in the WebView.
            if (url.startsWith(TEL_PREFIX)) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
            return false;
        }
    }


}
