/*
 * Stands in for the e-ink scene panel on the home's network (TCP port 36000, which can't be had here). Frames
 * are 0x66 0x99, a 4-byte little-endian length and the XOR'd JSON (a picture chunk follows its frame raw).
 * GET_INFO answers the picture id on each of the panel's 12 keys; SEND_IMG takes a picture in three steps
 * (1: its size and checksum, 2: chunks with their own checksums, 3: the end, which checks the whole against
 * step 1) and, once the new picture (subtype 0) and the old one (subtype 1) have come, puts its id on the
 * key; CONFIRM shows the prompt (step 1) and reports it confirmed (step 2). Wrong frames, steps out of turn
 * or bad checksums answer result 1 (illegal). The stand-in homes' e-ink "ipaddr" abilities that read
 * {standin} point at this panel.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class EinkPanel {

    static final int PORT = 36000, GET_INFO = 65792, SEND_IMG = 66048, CONFIRM = 66304;
    static final int OK = 0, ILLEGAL = 1;

    private static ServerSocket server;
    /** The picture id on each key (0: none). */
    public static int[] keys = new int[12];
    /** Whether the confirm prompt shows. */
    public static boolean prompting;
    /** The pictures taken so far (new and old of the last sending), as bytes. */
    public static final ByteArrayOutputStream[] pictures = new ByteArrayOutputStream[2];
    private static JsonObject header;
    private static ByteArrayOutputStream received;
    private static boolean newDone;

    /** Points the store's panels at this one, clears the panel, and listens once. */
    static synchronized void start(Store store) throws IOException {
        for (Store.Home home : store.homes) {
            for (JsonElement a : home.list("abilities")) {
                JsonObject ability = a.getAsJsonObject();
                if (ability.get("sigtype").getAsString().equals("{standin}")) ability.addProperty("sigtype", StandIn.ADDRESS);
            }
        }
        keys = new int[12];
        prompting = false;
        header = null;
        newDone = false;
        if (server != null) return;
        server = new ServerSocket(PORT, 50, InetAddress.getByName(StandIn.ADDRESS));
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    serve(socket);
                } catch (IOException e) {
                    StandIn.log("e-ink panel: " + e);
                }
            }
        }, "stand-in e-ink panel");
        t.setDaemon(true);
        t.start();
        StandIn.log("e-ink panel listening on " + StandIn.ADDRESS + ":" + PORT);
    }

    private static void serve(Socket socket) throws IOException {
        socket.setSoTimeout(15000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] head = new byte[6];
        in.readFully(head);
        JsonObject reply = new JsonObject();
        int result;
        if (head[0] != 0x66 || head[1] != (byte) 0x99) {
            result = ILLEGAL;
        } else {
            int len = (head[2] & 0xFF) | (head[3] & 0xFF) << 8 | (head[4] & 0xFF) << 16 | (head[5] & 0xFF) << 24;
            byte[] body = new byte[len];
            in.readFully(body);
            JsonObject request = JsonParser.parseString(new String(StandIn.xor(body), StandardCharsets.UTF_8)).getAsJsonObject();
            int code = request.get("code").getAsInt();
            JsonObject info = request.has("info") ? request.getAsJsonObject("info") : new JsonObject();
            reply.addProperty("code", code);
            synchronized (EinkPanel.class) {
                result = answer(code, info, in, reply);
            }
            StandIn.log("e-ink panel " + request + " -> result " + result);
        }
        reply.addProperty("result", result);
        byte[] json = StandIn.xor(reply.toString().getBytes(StandardCharsets.UTF_8));
        byte[] frame = new byte[6 + json.length];
        frame[0] = 0x66;
        frame[1] = (byte) 0x99;
        for (int i = 0; i < 4; i++) frame[2 + i] = (byte) (json.length >> (8 * i));
        System.arraycopy(json, 0, frame, 6, json.length);
        OutputStream out = socket.getOutputStream();
        // one write: the app reads the reply in one piece
        out.write(frame);
        out.flush();
        socket.shutdownOutput();
        try {
            while (in.read() != -1) { /* until the app closes */ }
        } catch (IOException ignored) {
        }
    }

    private static int answer(int code, JsonObject info, DataInputStream in, JsonObject reply) throws IOException {
        if (code == GET_INFO) {
            JsonArray ids = new JsonArray();
            for (int id : keys) ids.add(id);
            reply.add("info", ids);
            return OK;
        }
        if (code == CONFIRM) {
            int step = info.has("step") ? info.get("step").getAsInt() : 0;
            if (step == 1) {
                prompting = true;
                return OK;
            }
            // the person at the panel presses confirm
            if (step == 2 && prompting) {
                prompting = false;
                return OK;
            }
            return ILLEGAL;
        }
        if (code != SEND_IMG || !info.has("step")) return ILLEGAL;
        switch (info.get("step").getAsInt()) {
            case 1:
                int kid = info.get("kid").getAsInt();
                if (kid < 1 || kid > keys.length || info.get("size").getAsInt() <= 0) return ILLEGAL;
                header = info;
                received = new ByteArrayOutputStream();
                return OK;
            case 2:
                byte[] chunk = new byte[info.get("len").getAsInt()];
                in.readFully(chunk);
                if (header == null || crc(chunk) != info.get("crc").getAsInt()
                        || info.get("idx").getAsInt() * 800 != received.size()) return ILLEGAL;
                received.write(chunk);
                return OK;
            case 3:
                if (header == null || received.size() != header.get("size").getAsInt()
                        || crc(received.toByteArray()) != header.get("crc").getAsInt()) return ILLEGAL;
                int subtype = header.get("subtype").getAsInt();
                pictures[subtype] = received;
                if (subtype == 0) newDone = true;
                else if (newDone) {
                    keys[header.get("kid").getAsInt() - 1] = header.get("pid").getAsInt();
                    newDone = false;
                }
                header = null;
                return OK;
            default:
                return ILLEGAL;
        }
    }

    /** The app's checksum: the sum of the bytes, signed. */
    static int crc(byte[] data) {
        int sum = 0;
        for (byte b : data) sum += b;
        return sum;
    }
}
