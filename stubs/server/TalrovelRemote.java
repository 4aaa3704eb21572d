/*
 * A Talrovel remote (a plain stand-in for the LAN media box that the app finds and drives): it announces
 * itself ({"ip", "port"}) by UDP datagrams to port 7878 of this machine while a socket of its own process has
 * that port (stand-ins side by side on one machine, the tests' JVMs, would else reach each other's app), and
 * listens for the app on TCP 7879 of the stand-in's address. Each CRLF-ended frame is a TalrovelMsg: a key
 * press {"msg_id":230, "param": keycode} is applied to the box's state (power, volume 0..15, mute, playing) and
 * answered {"rval":0}, or {"rval":1} for a key it doesn't know or any key but power while it is off; the
 * heartbeat (msg_id 101) gets no answer.
 */
package server;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class TalrovelRemote {

    public static final int PORT = 7879;
    /** The box's state: power, volume, mute, playing. */
    public static boolean power = true, mute, playing;
    public static int volume = 8;

    static void start() throws Exception {
        ServerSocket tcp = new ServerSocket(PORT, 10, InetAddress.getByName(StandIn.ADDRESS));
        DatagramSocket udp = new DatagramSocket();
        byte[] hello = ("{\"ip\":\"" + StandIn.ADDRESS + "\",\"port\":\"" + PORT + "\"}").getBytes(StandardCharsets.UTF_8);
        AuthorizationBox.daemon(() -> {
            while (true) {
                if (AuthorizationBox.ours(7878)) {
                    udp.send(new DatagramPacket(hello, hello.length, InetAddress.getByName(StandIn.ADDRESS), 7878));
                }
                Thread.sleep(300);
            }
        });
        AuthorizationBox.daemon(() -> {
            while (true) {
                Socket socket = tcp.accept();
                AuthorizationBox.daemon(() -> serve(socket));
            }
        });
        StandIn.log("Talrovel remote announced to udp 7878, on tcp " + StandIn.ADDRESS + ":" + PORT);
    }

    static void serve(Socket socket) throws Exception {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject msg = StandIn.parse(line);
                if (!msg.has("msg_id") || msg.get("msg_id").getAsInt() != 230) continue;
                int rval = key(msg.get("param").getAsInt());
                StandIn.log("Talrovel remote key " + msg.get("param") + " -> rval " + rval + " (power " + power + ", volume " + volume
                        + ", mute " + mute + ", playing " + playing + ")");
                out.write(("{\"rval\":" + rval + "}").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
    }

    static synchronized int key(int code) {
        if (code == 26) {
            power = !power;
            return 0;
        }
        if (!power) return 1;
        switch (code) {
            case 24: volume = Math.min(15, volume + 1); mute = false; return 0;
            case 25: volume = Math.max(0, volume - 1); return 0;
            case 164: mute = !mute; return 0;
            case 126: playing = true; return 0;
            case 127: case 86: playing = false; return 0;
            case 3: case 4: case 19: case 20: case 21: case 22: case 23: case 82: case 87: case 88: case 89: case 90: case 92: case 93:
            case 176: case 282: case 283: case 1001: case 1002: return 0;
            default: return 1;
        }
    }
}
