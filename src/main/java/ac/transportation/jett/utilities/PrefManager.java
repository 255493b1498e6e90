/*
 * Stores user settings and session values in the app's default SharedPreferences, each getter and
 * setter pair sharing one key. Strings are written with apply, which updates memory at once and
 * writes to disk in the background, and string getters return "" for a missing key. The user
 * object is kept as Gson JSON, and the password passes through cryptPassword so that on API 23 and
 * later only an encrypted form is stored. Every method loads the preferences from its own Context
 * argument, so no setup call is needed first.
 */
package ac.transportation.jett.utilities;

import ac.transportation.jett.models.User;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

public class PrefManager {

    /**
     * Each method reassigns this from its Context before reading it, so no value carries over
     * between calls.
     */
    private SharedPreferences prefs;

    public String getAppLanguage(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Logs the stored language, or the English default, at error level before returning the
        // same lookup.
        Log.e("getAppLanguage: ",prefs.getString(Constants.LANGUAGE, Constants.EN));
        return prefs.getString(Constants.LANGUAGE, Constants.EN);
    }
    public void setAppLanguage(Context context, String languageCode) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.LANGUAGE, languageCode);
        edit.apply();
    }
    /**
     * Deserializes the JSON written by setUser; with no "user" key the string is null and Gson
     * returns null, so callers must handle a missing user.
     */
    public User getUser(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String userTxt = prefs.getString("user", null);
        // For a non-generic class this TypeToken gives the same type as User.class.
        java.lang.reflect.Type type = new TypeToken<User>() {}.getType();
        return gson.fromJson(userTxt, type);
    }

    public void setUser(Context context,  User user) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        Gson gson = new Gson();
        // A null user is written as the text "null", which getUser reads back as null.
        String userTxt = gson.toJson(user);
        edit.putString("user", userTxt);
        edit.apply();
    }

    public String getUserName(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("USERNAME_PREF", "");
    }
    public void setUserName(Context context, String userName) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("USERNAME_PREF", userName);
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
        // A missing key yields "", which cryptPassword hands back unchanged.
        return cryptPassword(Cipher.DECRYPT_MODE, prefs.getString("PASSWORD", ""));
    }
    public void setPassword(Context context, String password) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        // If encryption fails, cryptPassword returns "" and that empty string is what gets stored.
        edit.putString("PASSWORD", cryptPassword(Cipher.ENCRYPT_MODE, password));
        edit.apply();
    }

    /**
     * Encrypts the password to "iv:ciphertext" (Base64) with an AES key kept in the Android
     * Keystore, or decrypts it. An empty password stays empty, and before API 23, which has no
     * Keystore AES keys, it is kept as it is. One that can't be read back (stored before) gives "".
     */
    private String cryptPassword(int mode, String password) {
        // password must be non-null, since isEmpty is called on it before anything else.
        if (password.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return password;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // load(null) must run before the AndroidKeyStore can be queried.
            keyStore.load(null);
            // The key is created only on first use and reused afterwards, so values encrypted
            // earlier stay decryptable; losing the alias makes them unreadable.
            if (!keyStore.containsAlias("PASSWORD")) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                // GCM with no padding matches the "AES/GCM/NoPadding" cipher requested below; a
                // mismatch would make init fail.
                generator.init(new KeyGenParameterSpec.Builder("PASSWORD", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
                generator.generateKey();
            }
            Key key = keyStore.getKey("PASSWORD", null);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (mode == Cipher.ENCRYPT_MODE) {
                // Initializing without parameters lets the Keystore pick a fresh random IV, which
                // must be saved alongside the ciphertext.
                cipher.init(mode, key);
                // Base64 never contains ':', so the separator splits cleanly on read; NO_WRAP
                // keeps the stored value on one line.
                return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                        + Base64.encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            // A value without ':' makes parts[1] throw, which the catch turns into "".
            String[] parts = password.split(":");
            // 128 is the GCM tag length in bits; decryption checks the tag, so an altered or
            // foreign value fails into the catch.
            cipher.init(mode, key, new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the "TRIPTYPE" value written by setTripPath, or "" if it was never set.
     */
    public String getTripPath(Context context,String tripPath) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("TRIPTYPE", "");
    }
    public void setTripPath(Context context,String tripPath) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("TRIPTYPE", tripPath);
        edit.apply();
    }

    /**
     * Reads the "round-trip_finish" value saved by setRoundCompleted, or "" if it was never set.
     */
    public String getRoundCompleted(Context context,String roundTrip) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("round-trip_finish", "");
    }
    public void setRoundCompleted(Context context,String roundCompleted) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("round-trip_finish", roundCompleted);
        edit.apply();
    }
    /**
     * Written by Util.sendRegistrationToServer right after it queues the token upload.
     */
    public void setRegToken(Context context,String regToken) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(Constants.GOOGLE_REG_TOKEN, regToken);
        edit.apply();
    }
    /**
     * Read by InternetHelper.getIPAddress; this only returns what setPublicIpAddress stored and
     * never fetches an address.
     */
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
