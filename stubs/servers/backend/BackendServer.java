// Stand-in for the app's backend (not available here): a small HTTP server answering the app's
// Retrofit calls (POST /api/<call name>) from its seed data (stubs/seed/backend/) and from the
// state it keeps in memory. Each part of the app registers its calls from its own *Api class.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

    /** One call of the API: answers with an object that is sent as JSON (a String as it is). */
    public interface Call {
        Object answer(Request request) throws Refusal;
    }

    /** A call's parameters (form fields, multipart parts, query), its token and its raw body. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public String token;
        public String body = "";
        public String remoteAddress;

        public String get(String name) {
            return params.getOrDefault(name, "");
        }
    }

    /** An answer other than 200: its status and its JSON body. */
    public static class Refusal extends Exception {
        final int status;
        final Object body;

        public Refusal(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    static final Gson GSON = new Gson();
    public final Store store;
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<String, Call> files = new HashMap<>();
    private HttpServer server;
    /** Calls being answered now: the app's host waits for none before it looks at the screen. */
    public final AtomicInteger busy = new AtomicInteger();

    public BackendServer() {
        store = new Store();
        new AccountApi(this);
        new InfoApi(this);
        new CardApi(this);
        new BookingApi(this);
        new HistoryApi(this);
        new ProgramApi(this);
    }

    public void register(String name, Call call) {
        calls.put(name, call);
    }

    /** Serves GET /files/<name>/<id>: the call answers with the file's bytes. */
    public void registerFile(String name, Call call) {
        files.put(name, call);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", exchange -> {
            busy.incrementAndGet();
            try {
                handleCall(exchange);
            } finally {
                busy.decrementAndGet();
            }
        });
        server.createContext("/files/", this::handleFile);
        server.createContext("/ip", exchange -> send(exchange, 200, "text/plain",
                exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8)));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handleCall(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        Call call = calls.get(name);
        int status = 200;
        Object answer;
        if (call == null) {
            status = 404;
            answer = message(false, "Unknown call " + name);
        } else {
            try {
                Request request = parse(exchange);
                synchronized (store) {
                    answer = call.answer(request);
                }
            } catch (Refusal refusal) {
                status = refusal.status;
                answer = refusal.body;
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                answer = message(false, String.valueOf(e));
            }
        }
        String text = answer instanceof String ? (String) answer : GSON.toJson(answer);
        send(exchange, status, answer instanceof String ? "text/plain" : "application/json",
                text.getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Call call = path.length == 4 ? files.get(path[2]) : null;
        Request request = new Request();
        try {
            if (call == null) {
                throw new Refusal(404, "");
            }
            request.params.put("id", path[3]);
            Object file;
            synchronized (store) {
                file = call.answer(request);
            }
            send(exchange, 200, "image/png", (byte[]) file);
        } catch (Refusal refusal) {
            send(exchange, refusal.status, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.token = exchange.getRequestHeaders().getFirst("token");
        request.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
        if (exchange.getRequestURI().getRawQuery() != null) {
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, request.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request.params);
        } else {
            request.body = body;
        }
        return request;
    }

    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseMultipart(String body, String boundary, Map<String, String> params) {
        for (String part : body.split("--" + boundary)) {
            int nameAt = part.indexOf("name=\"");
            int bodyAt = part.indexOf("\r\n\r\n");
            if (nameAt >= 0 && bodyAt >= 0) {
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(bodyAt + 4);
                params.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The GenericResponse body: {"status": ..., "message": ...}. */
    public static JsonObject message(boolean status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        return json;
    }

    /** A file call's answer: the image as PNG bytes. */
    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonElement toJson(Object object) {
        return GSON.toJsonTree(object);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + backend.baseUrl() + "api/");
    }
}
