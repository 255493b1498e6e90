/*
 * Posts a form-encoded body to a gateway URL and leaves the parsed reply in the static map
 * approveResSm, with time-outs also recorded in the static list timeOutList. sendRequest runs post
 * on an AsyncTask and blocks on it; post sends and reads, and parseReply splits the body into
 * pairs. These methods only add to the static state, so callers clear both collections before each
 * request.
 */
package com.zalvitec.stspayment.StsSdk.PaymentGatway;

import android.content.Context;
import android.os.AsyncTask;

import com.zalvitec.stspayment.Utils.Parameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class SmartApprovePayment {

    private static final int TIME_OUT_MILLIS = 30000;

    public static Map<String, String> approveResSm = new HashMap<>();
    public static List<String> timeOutList = new ArrayList<>();

    /**
     * Posts the form-encoded query to the url on a worker thread and waits for it. The reply's
     * key=value pairs go into approveResSm; a reply that can't be read leaves the key "", and a
     * time-out also adds Parameters.TIME_OUT_ERROR to timeOutList.
     */
    public static void sendRequest(Context context, String token, StringBuffer query, final String url) {
        final String body = query.toString();
        try {
            // get() blocks the calling thread until post has finished, so the reply is in
            // approveResSm when sendRequest returns.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    post(url, body);
                    return null;
                }
            }.execute().get();
        } catch (InterruptedException | ExecutionException e) {
            approveResSm.put("", "");
        }
    }

    private static void post(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIME_OUT_MILLIS);
            connection.setReadTimeout(TIME_OUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder reply = new StringBuilder();
            // Lines are joined without separators, so a multi-line reply reads as one string. An
            // error status makes getInputStream throw an IOException, which marks the reply as
            // unreadable.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    reply.append(line);
                }
            }
            connection.disconnect();
            approveResSm.putAll(parseReply(reply.toString()));
        } catch (SocketTimeoutException e) {
            timeOutList.add(Parameters.TIME_OUT_ERROR);
            approveResSm.put("", "");
        } catch (IOException e) {
            approveResSm.put("", "");
        }
    }

    private static Map<String, String> parseReply(String reply) {
        Map<String, String> parsed = new HashMap<>();
        try {
            // Example: "a=1&b=x%20y" gives {a=1, b=x y}; "a==b" gives key a and value "=b"; a
            // repeated key keeps its last value.
            for (String pair : reply.split("&")) {
                int equals = pair.indexOf('=');
                // A pair with no '=' or with an empty name discards every pair read so far. An
                // empty body lands here too, because splitting it yields one empty pair.
                if (equals < 1) {
                    parsed.clear();
                    break;
                }
                parsed.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        } catch (IOException | IllegalArgumentException e) {
            parsed.clear();
        }
        if (parsed.isEmpty()) {
            parsed.put("", "");
        }
        return parsed;
    }
}
