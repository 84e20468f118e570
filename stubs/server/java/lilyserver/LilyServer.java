/*
 * A small working replacement of the firm's server (see README): the JDK's HTTP server with an
 * in-memory store seeded from stubs/server/store.json. It answers the app's POSTs under /skkx/ with
 * the JSON the app reads ("code" "1" with "data" on success, another code with "message"),
 * serves the uploaded head pictures under /upload/ and a plain page for /formal/*.html.
 */
package lilyserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class LilyServer {
    private static LilyServer running;

    final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    final JsonArray dots;
    final Orders orders = new Orders(this);
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Function<Request, JsonObject>> endpoints = new HashMap<>();
    private final Map<String, String> faults = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;

    public LilyServer(String storeFile) throws IOException {
        JsonObject store = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(storeFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement account : store.getAsJsonArray("accounts")) {
            accounts.put(account.getAsJsonObject().get("telephone").getAsString(), account.getAsJsonObject());
        }
        dots = store.getAsJsonArray("dots");
        Accounts.register(this);
        orders.register();
        new Admin(this, orders).register();
        new Trips().register(this);
    }

    /** The server of this JVM, started on a free port on first use; server_path points the app at it. */
    public static synchronized LilyServer start() throws IOException {
        if (running == null) {
            running = new LilyServer("stubs/server/store.json");
            running.listen(0);
            System.setProperty("server_path", running.address());
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        LilyServer server = new LilyServer(args.length > 1 ? args[1] : "stubs/server/store.json");
        server.listen(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
        System.out.println("lily server at " + server.address());
    }

    void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    void on(String path, Function<Request, JsonObject> endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The stored accounts by telephone, for a test to read what the app saved. */
    public Map<String, JsonObject> accounts() {
        return accounts;
    }

    /** The stored orders by order id, for a test to read what the app changed. */
    public Map<String, JsonObject> orders() {
        return orders.orders;
    }

    /** The stored frequent contacts. */
    public java.util.List<JsonObject> contacts() {
        return orders.contacts;
    }

    /**
     * Until heal(), calls to this path fail as a broken network or server does: the connection
     * closes with no reply when page is null, else this page comes back with status 500.
     */
    public synchronized void fail(String path, String page) {
        faults.put(path, page);
    }

    public synchronized void heal() {
        faults.clear();
    }

    /** The code that the SMS service would send to this phone (the app only ever types it). */
    public synchronized String verificationCodeFor(String telephone) {
        return codes.get(telephone);
    }

    synchronized String newCode(String telephone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(telephone, code);
        System.out.println("SMS to " + telephone + ": " + code);
        return code;
    }

    /** True once, when the code matches the last one sent to this phone. */
    synchronized boolean useCode(String telephone, String code) {
        if (code == null || !code.equals(codes.get(telephone))) {
            return false;
        }
        codes.remove(telephone);
        return true;
    }

    synchronized String saveUpload(String name, byte[] data) {
        uploads.put(name, data);
        return "/upload/" + name;
    }

    static JsonObject ok(String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        answer.addProperty("message", message);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/upload/")) {
                byte[] data;
                synchronized (this) {
                    data = uploads.get(path.substring("/upload/".length()));
                }
                reply(exchange, data == null ? 404 : 200, "image/jpeg", data == null ? new byte[0] : data);
            } else if (path.startsWith("/formal/") && path.endsWith(".html")) {
                reply(exchange, 200, "text/html; charset=utf-8", page(path.substring("/formal/".length())).getBytes(StandardCharsets.UTF_8));
            } else if (isFaulty(path)) {
                String page;
                synchronized (this) {
                    page = faults.get(path);
                }
                if (page == null) {
                    exchange.close();
                } else {
                    reply(exchange, 500, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            } else if (endpoints.containsKey(path) && "POST".equals(exchange.getRequestMethod())) {
                Request request = new Request(exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
                JsonObject answer;
                synchronized (this) {
                    answer = endpoints.get(path).apply(request);
                }
                reply(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized boolean isFaulty(String path) {
        return faults.containsKey(path);
    }

    /** A plain page that answers the app's bridge calls with what it received. */
    private static String page(String name) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                + "<h3>" + name + "</h3><p id=\"last\"></p><script>"
                + "window.onBridgeCall=function(handler,data,id){document.getElementById('last').textContent=handler+': '+data;"
                + "bridge.reply(id,'" + name + " got '+handler);};"
                + "</script></body></html>";
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
