// Stand-in for the notification server (it pushes to devices, which is not rebuilt): checks the app's basic credentials and records the registered tokens.
package notification;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ac.transportation.jett.utilities.Constants;

public class NotificationServer {

    /** Each RegisterToken call's fields (reg_token, device_key, device_type, api_key, app_id, android_id). */
    public final List<Map<String, String>> tokens = new CopyOnWriteArrayList<>();

    private HttpServer server;

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/RegisterToken", this::register);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void register(HttpExchange exchange) throws IOException {
        String expected = "Basic " + Base64.getEncoder().encodeToString((Constants.USERNAME_NOTIFICATION + ":"
                + Constants.PASSWORD_NOTIFICATION).getBytes(StandardCharsets.UTF_8));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                fields.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        tokens.add(fields);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
