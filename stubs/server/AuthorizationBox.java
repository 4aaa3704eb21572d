/*
 * The authorization box (a plain stand-in for the LAN box that the home's admin authorizes to run rooms and
 * scenes): it answers the app's scan, a 'C' 'P' framed XOR-ed {"method":"scan"} broadcast to UDP 8100, with
 * its id, mac and description, and the app's authorize request on TCP 8101 ({"method":"authorize", ip =
 * the mainframe's token, zone, scene, alias, phone, sn}), which it checks and registers with the cloud
 * (the store's authorizedDevices of that home); it answers {"result":0} or a non-zero result. The broadcast
 * reaches only a socket on the wildcard address, so the box listens there for UDP 8100 and answers from the
 * stand-in's address, which is where its TCP 8101 listens. Stand-ins side by side on one machine (the tests' JVMs)
 * all hear each broadcast: each box answers only the scans sent from a socket of its own process.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AuthorizationBox {

    static void start() throws Exception {
        DatagramSocket udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(8100));
        DatagramSocket answer = new DatagramSocket(new InetSocketAddress(StandIn.ADDRESS, 0));
        ServerSocket tcp = new ServerSocket(8101, 10, InetAddress.getByName(StandIn.ADDRESS));
        daemon(() -> {
            byte[] buffer = new byte[1024];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                JsonObject request = unframe(buffer, packet.getLength());
                if (request == null || !"scan".equals(Cloud.get(request, "method")) || !ours(packet.getPort())) continue;
                JsonObject box = StandIn.store().seed.getAsJsonObject("authorizationBox").deepCopy();
                box.addProperty("result", 0);
                byte[] reply = frame(box);
                answer.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                StandIn.log("authorization box scan from " + packet.getSocketAddress() + " -> " + box);
            }
        });
        daemon(() -> {
            while (true) {
                try (Socket socket = tcp.accept()) {
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[8192];
                    int n = 0, r;
                    while ((r = in.read(buffer, n, buffer.length - n)) > 0) {
                        n += r;
                        if (unframe(buffer, n) != null) break;
                    }
                    JsonObject request = unframe(buffer, n);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("result", authorize(request));
                    OutputStream out = socket.getOutputStream();
                    out.write(frame(reply));
                    out.flush();
                    StandIn.log("authorization box " + request + " -> " + reply);
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        StandIn.log("authorization box on udp *:8100 and tcp " + StandIn.ADDRESS + ":8101");
    }

    /** 0 when authorized; 1 for a request that is not an authorize of this box, 2 when the token or the admin is wrong. */
    static int authorize(JsonObject request) {
        JsonObject box = StandIn.store().seed.getAsJsonObject("authorizationBox");
        if (request == null || !"authorize".equals(Cloud.get(request, "method")) || !box.get("id").getAsString().equals(Cloud.get(request, "sn"))
                || !request.has("zone") || !request.has("scene")) return 1;
        synchronized (StandIn.store()) {
            Store.Home home = StandIn.store().homeByToken(Cloud.get(request, "ip"));
            if (home == null) return 2;
            JsonArray zones = request.getAsJsonArray("zone"), scenes = request.getAsJsonArray("scene");
            String alias = Cloud.get(request, "alias").isEmpty() ? box.get("desc").getAsString() : Cloud.get(request, "alias");
            return CloudLocks.authorize(home, Cloud.get(request, "phone"), box.get("id").getAsString(), alias, zones, scenes, StandIn.ADDRESS) == null ? 2 : 0;
        }
    }

    /** Whether this process holds the UDP socket on that local port (by its inode in /proc; true where that can't be read). */
    static boolean ours(int port) {
        try {
            String local = String.format(":%04X", port);
            for (String table : new String[]{"/proc/net/udp", "/proc/net/udp6"}) {
                for (String line : Files.readAllLines(Paths.get(table))) {
                    String[] fields = line.trim().split("\\s+");
                    if (fields.length <= 9 || !fields[1].endsWith(local)) continue;
                    String socket = "socket:[" + fields[9] + "]";
                    for (File fd : new File("/proc/self/fd").listFiles()) {
                        try {
                            if (socket.equals(Files.readSymbolicLink(fd.toPath()).toString())) return true;
                        } catch (Exception gone) {
                            // a descriptor closed while the folder was read
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    static byte[] frame(JsonObject json) {
        byte[] body = StandIn.xor(json.toString().getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[body.length + 6];
        out[0] = 'C';
        out[1] = 'P';
        for (int i = 0; i < 4; i++) out[2 + i] = (byte) (body.length >> (8 * i));
        System.arraycopy(body, 0, out, 6, body.length);
        return out;
    }

    /** The framed JSON, or null while the frame is short or not a 'C' 'P' frame. */
    static JsonObject unframe(byte[] data, int n) {
        if (n < 6 || data[0] != 'C' || data[1] != 'P') return null;
        int length = (data[2] & 0xff) | (data[3] & 0xff) << 8 | (data[4] & 0xff) << 16 | (data[5] & 0xff) << 24;
        if (length < 0 || length > n - 6) return null;
        byte[] body = new byte[length];
        System.arraycopy(data, 6, body, 0, length);
        return StandIn.parse(new String(StandIn.xor(body), StandardCharsets.UTF_8));
    }

    interface Loop {
        void run() throws Exception;
    }

    static void daemon(Loop loop) {
        Thread t = new Thread(() -> {
            try {
                loop.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "stand-in box");
        t.setDaemon(true);
        t.start();
    }
}
