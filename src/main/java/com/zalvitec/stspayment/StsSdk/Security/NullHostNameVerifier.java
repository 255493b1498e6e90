package com.zalvitec.stspayment.StsSdk.Security;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts a host only when the platform's default verifier accepts it; the log line runs before
 * that check.
 */
public class NullHostNameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        Log.i("RestUtilImpl", "Approving certificate for " + hostname);
        // Defer to the platform verifier so the certificate must match the host
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
