/*
 * Stand-in server: a plain stand-in for the app's cloud server (https://api.smarthome.example/*.action,
 * the voice. and www. hosts) and for the home mainframe (https://<address>:<port>/, the root path), which
 * can't be had here. One HTTPS listener on this machine (port 443 of a loopback address, 127.0.1.<n> for
 * the test JVM n, which the hosts file made at build time gives the cloud's names) serves both from one in-memory store (Store) seeded from seed.json.
 * Its certificate is made at build time (pom.xml, target/standin.p12) and trusted through the JVM's
 * trustStore. It never listens on the demo mainframe's 0.0.0.0:443.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {

    /** The address that the hosts file gives the cloud's names, and the stand-in homes' mainframe address. */
    public static final String ADDRESS = System.getProperty("standin.address", "127.0.0.2");
    public static final int PORT = 443;

    /** A cloud route: the request's keys in, the reply (with its code) out. */
    public interface Route {
        JsonObject answer(Store store, JsonObject request);
    }

    private static HttpsServer server;
    private static Store store;
    private static final Map<String, Route> routes = new HashMap<>();
    private static final Map<Integer, Mainframe.Command> commands = new HashMap<>();

    /** Starts the stand-in once, and (again) seeds its store; returns the store. */
    public static synchronized Store start() throws Exception {
        store = Store.seed();
        EinkPanel.start(store);
        if (server != null) return store;
        Cloud.register(routes);
        CloudScenes.register(routes);
        CloudAdmin.register(routes);
        CloudRooms.register(routes);
        CloudTpd.register(routes);
        CloudSecurity.register(routes);
        CloudLocks.register(routes);
        CloudEz.register(routes);
        Mainframe.register(commands);
        MainframeClimate.register(commands);
        MainframeRooms.register(commands);
        MainframeTpd.register(commands);
        MainframeVideo.register(commands);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(ADDRESS, PORT), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", StandIn::handle);
        server.start();
        AuthorizationBox.start();
        TalrovelRemote.start();
        log("listening on https://" + ADDRESS + ":" + PORT + " (cloud, voice, pictures and the homes' mainframes)");
        return store;
    }

    public static Store store() {
        return store;
    }

    public static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = read(exchange.getRequestBody());
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] file = store.file(path);
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            } else if (path.equals("/")) {
                send(exchange, 200, xor(mainframe(body).getBytes(StandardCharsets.UTF_8)));
            } else if (path.endsWith(".action")) {
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".action".length());
                boolean plain = body.length > 0 && body[0] == '{';
                JsonObject request = parse(plain ? new String(body, StandardCharsets.UTF_8) : new String(xor(body), StandardCharsets.UTF_8));
                send(exchange, 200, xor(cloud(name, request).getBytes(StandardCharsets.UTF_8)));
            } else {
                Route route = routes.get(path);
                if (route == null) {
                    send(exchange, 404, new byte[0]);
                } else {
                    JsonObject reply;
                    synchronized (store) {
                        reply = route.answer(store, parse(new String(body, StandardCharsets.UTF_8)));
                    }
                    send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    static String cloud(String name, JsonObject request) {
        Route route = routes.get(name);
        JsonObject reply;
        if (route == null) {
            reply = code(4);
        } else {
            synchronized (store) {
                reply = route.answer(store, request);
            }
        }
        log(name + " " + request + " -> " + abbreviate(reply));
        return reply.toString();
    }

    /** The mainframe's one part of multipart form data holds the XOR-ed JSON; its token names the home. */
    static String mainframe(byte[] body) {
        byte[] data = part(body);
        JsonObject request = parse(new String(xor(data), StandardCharsets.UTF_8));
        int cmd = request.has("cmd") ? request.get("cmd").getAsInt() : 0;
        JsonObject reply;
        synchronized (store) {
            Store.Home home = store.homeByToken(request.has("token") ? request.get("token").getAsString() : "");
            Mainframe.Command command = commands.get(cmd);
            if (home == null) {
                reply = status(ICS_FAIL);
            } else if (command == null) {
                reply = status(ICS_FAIL);
            } else {
                reply = command.answer(home, request);
            }
        }
        reply.addProperty("ver", "1.0");
        reply.addProperty("cmd", cmd);
        request.remove("token");
        log("mainframe " + Integer.toHexString(cmd) + " " + request + " -> " + abbreviate(reply));
        return reply.toString();
    }

    public static final int ICS_FAIL = -1;

    static JsonObject status(int status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return reply;
    }

    public static JsonObject code(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        return reply;
    }

    /** The bytes between the part's blank line and the closing boundary. */
    private static byte[] part(byte[] body) {
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), 0);
        if (start < 0) return body;
        start += 4;
        int end = body.length;
        byte[] closing = "\r\n--".getBytes(StandardCharsets.US_ASCII);
        for (int i = body.length - closing.length; i >= start; i--) {
            if (indexOf(body, closing, i) == i) {
                end = i;
                break;
            }
        }
        byte[] data = new byte[end - start];
        System.arraycopy(body, start, data, 0, data.length);
        return data;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The app's XOR codec (key 625197); the same call encodes and decodes. */
    public static byte[] xor(byte[] data) {
        int n = data.length;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) (data[i] ^ (n + 625197 + i - n / 625197));
        }
        return out;
    }

    static JsonObject parse(String json) {
        if (json == null || json.trim().isEmpty()) return new JsonObject();
        JsonElement element = JsonParser.parseString(json);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String abbreviate(JsonObject reply) {
        String text = reply.toString();
        return text.length() > 300 ? text.substring(0, 300) + "…" : text;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static final Gson GSON = new Gson();
}
