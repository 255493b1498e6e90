// Stand-in for the card payment gateway (a billing service, not rebuilt): serves the merchant token and refuses every payment and approve request, unless a test sets approve (or unsigned, or hold).
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvitec.stspayment.Utils.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class GatewayServer {

    private static final String MERCHANT_TOKEN = "gateway-stand-in-merchant-token";

    /** Set by tests only: answer 00000 "Approved" instead of refusing. */
    public static volatile boolean approve;

    /** Read by tests only: the Amount of the last request that carried one. */
    public static volatile String amount;

    /** Set by tests only: leave Response.SecureHash out of the answer. */
    public static volatile boolean unsigned;

    /** Set by tests only: payment and approve answers wait until it is counted down. */
    public static volatile CountDownLatch hold;

    private HttpServer server;

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/merchant/token", exchange -> send(exchange, "text/plain", MERCHANT_TOKEN));
        server.createContext("/payment", this::answer);
        server.createContext("/approve", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        CountDownLatch waitFor = hold;
        if (waitFor != null) {
            try {
                waitFor.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Map<String, String> request = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                request.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        if (request.containsKey("Amount")) {
            amount = request.get("Amount");
        }
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("Response.MessageID", request.getOrDefault("MessageID", ""));
        reply.put("Response.TransactionID", request.getOrDefault("TransactionID", ""));
        reply.put("Response.StatusCode", approve ? "00000" : "10001");
        reply.put("Response.StatusDescription", approve ? "Approved" : "Transaction declined");
        if (!unsigned) {
            reply.put("Response.SecureHash", Utility.secureHash(MERCHANT_TOKEN, reply));
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : reply.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
        }
        send(exchange, "application/x-www-form-urlencoded", form.toString());
    }

    private static void send(HttpExchange exchange, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
