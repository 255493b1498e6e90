/*
 * Gives the payment code its helpers: a network check, reading word lists and key=value settings
 * from app assets, fetching a token over HTTP, and building the SHA-256 secure hash and the signed
 * query. secureHashForRequest and requestQuery read the asset lists on each call, so the filters
 * and encodings in those lists decide both the signature and the posted text. Asset readers return
 * null when an asset can't be opened.
 */
package com.zalvitec.stspayment.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

public class Utility {

    private Context context;

    public Utility(Context context) {
        this.context = context;
    }

    /**
     * The one secure-hash rule of the library and of the gateway: the lower-case hex SHA-256 of
     * the token followed by the values of the parameters in the order of their names, leaving out
     * the hash itself ("SecureHash", "Response.SecureHash").
     */
    public static String secureHash(String token, Map<String, String> parameters) {
        // Example: token T and {b=2, a=1, SecureHash=x} give the text T12, which is then digested.
        // TreeMap sorts names in case-sensitive string order, upper case before lower case; a null
        // name throws, and a null value is appended as "null".
        StringBuilder text = new StringBuilder(token);
        for (Map.Entry<String, String> parameter : new TreeMap<>(parameters).entrySet()) {
            if (!parameter.getKey().equals(Parameters.SECURE_HASH) && !parameter.getKey().equals(Parameters.RESPONSE_SECURE_HASH)) {
                text.append(parameter.getValue());
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02x writes each byte as two hex digits, negative bytes as their unsigned value,
                // giving 64 characters in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    public List<String> readWordExcludedParameterFromSecureHash() {
        return readWords(Parameters.EXCLUDED_PARAMETER_FROM_SECURE_HASH_FILE);
    }

    public List<String> readWordParameterToEncodeForSecureHash() {
        return readWords(Parameters.PARAMETER_TO_ENCODE_FOR_SECURE_HASH_FILE);
    }

    public List<String> readWordsFromParameterToEncode() {
        return readWords(Parameters.PARAMETER_TO_ENCODE_FILE);
    }

    /**
     * Request side of the rule: the parameters listed as excluded are left out, and those listed
     * to encode for the secure hash enter URL-encoded.
     */
    public String secureHashForRequest(String token, Map<String, String> parameters) throws UnsupportedEncodingException {
        List<String> excluded = readWordExcludedParameterFromSecureHash();
        List<String> toEncode = readWordParameterToEncodeForSecureHash();
        Map<String, String> hashed = new HashMap<>();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            // Example: with value "a b" and its name in the encode list, "a+b" enters the hash.
            // Both lists must exist; a null list or value throws NullPointerException.
            if (!excluded.contains(parameter.getKey())) {
                hashed.put(parameter.getKey(), toEncode.contains(parameter.getKey())
                        ? URLEncoder.encode(parameter.getValue(), "UTF-8") : parameter.getValue());
            }
        }
        return secureHash(token, hashed);
    }

    public String secureHashForResponse(String token, Map<String, String> response) {
        return secureHash(token, response);
    }

    /**
     * Keys are never encoded, and values only when listed; pairs follow the map's iteration order.
     * Example: {amount=10, name=a b} with name listed and hash h gives amount=10&name=a+b&
     * followed by Parameters.SECURE_HASH=h. An empty map gives only the hash pair.
     */
    public StringBuffer requestQuery(String secureHash, Map<String, String> parameters) throws UnsupportedEncodingException {
        List<String> toEncode = readWordsFromParameterToEncode();
        StringBuffer query = new StringBuffer();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            query.append(parameter.getKey()).append('=')
                    .append(toEncode.contains(parameter.getKey()) ? URLEncoder.encode(parameter.getValue(), "UTF-8") : parameter.getValue())
                    .append('&');
        }
        return query.append(Parameters.SECURE_HASH).append('=').append(secureHash);
    }

    /**
     * Generic.txt as key=value lines; null when the asset is missing.
     */
    public Map<String, String> readGenericFile() {
        List<String> lines = readWords(Parameters.GENERIC_FILE);
        if (lines == null) {
            return null;
        }
        Map<String, String> generic = new HashMap<>();
        for (String line : lines) {
            // The split stops at the first '=', so "url = a=b" gives key url and value a=b. A line
            // without '=' maps to "", and a repeated key keeps its last value.
            String[] keyValue = line.split("=", 2);
            generic.put(keyValue[0].trim(), keyValue.length > 1 ? keyValue[1].trim() : "");
        }
        return generic;
    }

    /**
     * Reads the merchant token from the URL on a worker thread and waits for it; "" when it can't
     * be read.
     */
    public String fetchAuthenticationToken(final String url) throws InterruptedException, ExecutionException {
        return new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                StringBuilder token = new StringBuilder();
                // A malformed URL throws MalformedURLException, an IOException, and so also gives
                // ""; lines are joined without separators.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        token.append(line);
                    }
                } catch (IOException e) {
                    return "";
                }
                return token.toString();
            }
        }.execute().get();
    }

    private List<String> readWords(String assetName) {
        // Blank lines are dropped and the rest trimmed, so the lists hold whole names without
        // surrounding spaces.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8))) {
            List<String> words = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    words.add(line.trim());
                }
            }
            return words;
        } catch (IOException e) {
            return null;
        }
    }
}
