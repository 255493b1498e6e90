/*
 * The application object keeps the session token and the login flag in memory, and publishes
 * itself as a static context once onCreate has run. The analytics tracker is created on first
 * request.
 */
package ac.transportation.jett.utilities;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApp extends Application {

    public static Context mContext;
    /**
     * The token starts empty and the login flag false until they are set.
     */
    private String token = "";
    private boolean isLogin = false;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext is null until the application's onCreate has run.
        mContext = this;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Synchronized so that concurrent first calls create a single tracker and all callers share
     * it.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-JETT-1");
        }
        return mTracker;
    }
}
