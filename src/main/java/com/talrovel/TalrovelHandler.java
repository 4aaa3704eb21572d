/*
 * Finds devices by listening for UDP datagrams on port 7878 and parsing each one as JSON into a
 * TalrovelInfo with Gson. startSearch sets searchFlag and starts a receiver thread. stopSearch
 * clears the flag, which is checked only between rounds, so a receive that is already waiting
 * keeps blocking. Each new device is appended to talrovelInfos, and the listener is given that
 * same list.
 */
package com.talrovel;

import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * 无线产品的处理类
 * 功能包括：搜索
 */
public class TalrovelHandler {
    public List<TalrovelInfo> talrovelInfos = new ArrayList<>();
    
    private SearchTalrovelDeviceListener listener;
    /**
     * volatile so the receiver thread sees the write made by stopSearch.
     */
    private volatile boolean searchFlag;
    
    public void setListener(SearchTalrovelDeviceListener listener) {
        this.listener = listener;
    }
    
    public void startSearch() {
        searchFlag = true;
        new UdpReceiveThread().start();
    }
    
    public void stopSearch() {
        searchFlag = false;
    }
    
    public interface SearchTalrovelDeviceListener {
        void OnTalrovelDeviceChanged(List<TalrovelInfo> talrovelInfos);
    }
    
    /**
     * UDP接收线程
     */
    private class UdpReceiveThread extends Thread {
        private final String TAG = "UdpReceiveThread";
        
        @Override
        public void run() {
            while (this.isAlive() && searchFlag) {
                DatagramSocket socket = null;
                try {
                    this.sleep(1000);
                    // Each round opens a fresh socket bound to 7878 after the one-second pause.
                    socket = new DatagramSocket(7878);
                    byte[] data = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(data, data.length);
                    socket.receive(packet);
                    // Uses the platform default charset, reading only the received length of the
                    // buffer.
                    String result = new String(packet.getData(), packet.getOffset(), packet.getLength());
                    Gson g = new Gson();
                    TalrovelInfo talrovelInfo = g.fromJson(result, TalrovelInfo.class);
                    boolean ishave = false;
                    for (int i =0;i<talrovelInfos.size();i++){
                        // Devices are matched by IP alone, so later datagrams from a known address
                        // are dropped.
                        if(talrovelInfos.get(i).getIp().equals(talrovelInfo.getIp())){
                            ishave = true;
                        }

                    }
                    // A device is recorded only while a listener is set.
                    if (!ishave) {
                        if (listener != null) {
                            talrovelInfos.add(talrovelInfo);
                            listener.OnTalrovelDeviceChanged(talrovelInfos);
                        }
                    }
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, such as malformed JSON or the port already being bound, ends
                    // the thread until startSearch is called again.
                    break;
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }
    }
}
