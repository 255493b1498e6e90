package ac.transportation.jett.utilities;

import ac.transportation.jett.models.User;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class PrefManager {

    private SharedPreferences prefs;

    public String getAppLanguage(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Log.e("getAppLanguage: ",prefs.getString(Constants.LANGUAGE, Constants.EN));
        return prefs.getString(Constants.LANGUAGE, Constants.EN);
    }
    public void setAppLanguage(Context context, String languageCode) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.LANGUAGE, languageCode);
        edit.apply();
    }
    public User getUser(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String userTxt = prefs.getString("user", null);
        java.lang.reflect.Type type = new TypeToken<User>() {}.getType();
        User user = gson.fromJson(userTxt, type);
        return user;
    }

    public void setUser(Context context,  User user) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        Gson gson = new Gson();
        String userTxt = gson.toJson(user);
        edit.putString("user", userTxt);
        edit.apply();
    }

    public String getUserName(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("USERNAME_PREF", "");
    }
    public void setUserName(Context context, String newBoy) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("USERNAME_PREF", newBoy);
        edit.apply();
    }

    public String getSessionId(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(Constants.SESSION_ID, "");
    }
    public void setSessionId(Context context, String sessionId) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.SESSION_ID, sessionId);
        edit.apply();
    }

    public String getSessionIdReturn(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(Constants.SESSION_ID_RETURN, "");
    }
    public void setSessionIdReturn(Context context, String returnSessionId) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.SESSION_ID_RETURN, returnSessionId);
        edit.apply();
    }

    public String getTransactionId(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(Constants.TRANSACTION_ID, "");
    }
    public void setTransactionId(Context context, String transactionId) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.TRANSACTION_ID, transactionId);
        edit.apply();
    }

    public String getPassword(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("PASSWORD", "");
    }
    public void setPassword(Context context, String newGirl) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("PASSWORD", newGirl);
        edit.apply();
    }

    public String getTripPath(Context context,String tripPath) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("TRIPTYPE", "");
    }
    public void setTripPath(Context context,String newGirl) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("TRIPTYPE", newGirl);
        edit.apply();
    }

    public String getRoundCompleted(Context context,String roundTrip) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("round-trip_finish", "");
    }
    public void setRoundCompleted(Context context,String newGirl) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("round-trip_finish", newGirl);
        edit.apply();
    }
    public void setRegToken(Context context,String regToken) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.GOOGLE_REG_TOKEN, regToken);
        edit.apply();
    }
    public String getPublicIpAddress(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(Constants.PUBLIC_IP_ADDRESS, "");
    }
    public void setPublicIpAddress(Context context, String publicIpAddress) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.PUBLIC_IP_ADDRESS, publicIpAddress);
        edit.apply();
    }
}
