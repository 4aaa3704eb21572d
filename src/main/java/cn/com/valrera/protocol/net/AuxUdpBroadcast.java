package cn.com.valrera.protocol.net;

import cn.com.valrera.protocol.bean.AuxDeviceEntity;
import cn.com.valrera.protocol.interfaces.AuxSreachDeviceListener;
import cn.com.valrera.protocol.protocol.AuxConfig;
import cn.com.valrera.protocol.util.AuxLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 局域网搜索主机。
 * The search packet (CMD_SEARCH_HOST_RESPONSE 0xFFFE, query, address 0, no data) is broadcast to
 * HOST_PORT; each host answers to the sender with a 0xFFFE packet whose command key is its device
 * model (AuxConfig.DeciveModel). The host's IP is the source address of that answer.
 */
public class AuxUdpBroadcast {
    private static final String TAG = "AuxUdpBroadcast";
    /** UDP port every host listens on, for search and for control (AuxUdpUnicast). */
    public static final int HOST_PORT = 50000;
    /** Where search packets go; a test on one machine may set a loopback address. */
    public static String broadcastAddress = "255.255.255.255";
    /** Search packets sent per searchDevice call. */
    private static final int SEARCH_TIMES = 5;

    private static AuxUdpBroadcast instance;
    private DatagramSocket socket;
    private int period = 1000;
    private volatile AuxSreachDeviceListener listener;
    /** IPs already reported in the current search. */
    private final Set<String> found = new HashSet<>();

    private AuxUdpBroadcast() {
    }

    public static synchronized AuxUdpBroadcast getInstace() {
        if (instance == null) {
            instance = new AuxUdpBroadcast();
        }
        return instance;
    }

    /**
     * Opens the search socket and its receive thread once; later calls do nothing.
     */
    public synchronized AuxUdpBroadcast startWorking() {
        if (socket == null || socket.isClosed()) {
            try {
                socket = new DatagramSocket();
                socket.setBroadcast(true);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        receive(socket);
                    }
                }, TAG);
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                AuxLog.e(TAG, "open: " + e);
            }
        }
        return this;
    }

    /**
     * @param period milliseconds between two search packets
     */
    public AuxUdpBroadcast setSearchDevicePeriod(int period) {
        this.period = period;
        return this;
    }

    /**
     * Sends SEARCH_TIMES search packets, period ms apart. Each host that answers is reported once
     * per call, in a map from its device model to a one-entry list.
     */
    public void searchDevice(AuxSreachDeviceListener listener) {
        this.listener = listener;
        synchronized (found) {
            found.clear();
        }
        final DatagramSocket s = socket;
        if (s == null) {
            AuxLog.e(TAG, "searchDevice before startWorking");
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress to = InetAddress.getByName(broadcastAddress);
                    for (int i = 0; i < SEARCH_TIMES && !s.isClosed(); i++) {
                        byte[] buf = AuxFrame.build(AuxConfig.ResOrReqCommand.CMD_SEARCH_HOST_RESPONSE, 0,
                                AuxConfig.SetOrQuery.REQUEST_QUERY, 0, new byte[0]);
                        s.send(new DatagramPacket(buf, buf.length, to, HOST_PORT));
                        Thread.sleep(period);
                    }
                } catch (Exception e) {
                    AuxLog.e(TAG, "search: " + e);
                }
            }
        }, TAG + "-search");
        t.setDaemon(true);
        t.start();
    }

    private void receive(DatagramSocket s) {
        byte[] buf = new byte[1024];
        while (!s.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                s.receive(packet);
                AuxFrame frame = AuxFrame.parse(packet.getData(), packet.getLength());
                if (frame == null || frame.cmd != AuxConfig.ResOrReqCommand.CMD_SEARCH_HOST_RESPONSE) continue;
                String ip = packet.getAddress().getHostAddress();
                boolean isNew;
                synchronized (found) {
                    isNew = found.add(ip);
                }
                AuxSreachDeviceListener l = listener;
                if (isNew && l != null) {
                    AuxLog.d(TAG, "host " + ip + " model " + frame.key);
                    List<AuxDeviceEntity> list = new ArrayList<>();
                    list.add(new AuxDeviceEntity(ip, frame.key));
                    Map<Integer, List<AuxDeviceEntity>> map = new HashMap<>();
                    map.put(frame.key, list);
                    l.onSreachDevice(map);
                }
            } catch (Exception e) {
                AuxLog.e(TAG, "receive: " + e);
            }
        }
    }
}
