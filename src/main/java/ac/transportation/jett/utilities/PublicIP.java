package ac.transportation.jett.utilities;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks up this device's public address and stores it for the payment screens. The look-up
 * address is a setting (the system property "jett.publicip.url"), by default on this machine.
 * Must run off the main thread.
 */
public class PublicIP {

    public static String get(boolean useIPv4) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    System.getProperty("jett.publicip.url", "http://localhost:8080/ip")).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String ip = reader.readLine().trim();
                if (useIPv4 && ip.contains(":")) {
                    return "";
                }
                new PrefManager().setPublicIpAddress(MyApp.mContext, ip);
                return ip;
            }
        } catch (Exception e) {
            Log.d("PublicIP", "look-up failed: " + e);
            return "";
        }
    }
}
