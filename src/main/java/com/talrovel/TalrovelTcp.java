package com.talrovel;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * TCP 连接
 * 负责连接、收发数据，通过回调通知连接状态和接收到的数据
 */
public class TalrovelTcp {
    private static final String TAG = "TaskCenter";

    private Socket socket;
    private OutputStream os;
    private InputStream is;
    private Thread thread;

    private OnTalrovelCallback callback;

    private static TalrovelTcp instance;

    /**
     * Double-checked lazy singleton, so every caller shares one socket, stream pair and callback.
     */
    public static TalrovelTcp sharedCenter() {
        if (instance == null) {
            synchronized (TalrovelTcp.class) {
                if (instance == null)
                    instance = new TalrovelTcp();
            }
        }
        return instance;
    }

    private TalrovelTcp() {
    }

    /**
     * Runs on a new thread, so the callbacks fire there and not on the caller's thread.
     */
    public void connect(final String ipAddress, final int port) {
        disconnect();
        // create socket & connect: new thread
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket();
                    // socket params
                    socket.setTcpNoDelay(true);
                    socket.setKeepAlive(true);
                    // connect
                    InetSocketAddress socketAddress = new InetSocketAddress(ipAddress, port);
                    // Waits up to 5000 ms. A timeout or refused connection throws and is reported
                    // through onTalrovelDisconnected.
                    socket.connect(socketAddress, 5000);
                    if (socket.isConnected()) {
                        TalrovelTcp.sharedCenter().ipAddress = ipAddress;
                        TalrovelTcp.sharedCenter().port = port;
                        // The streams are assigned before onTalrovelConnnected is called. receive()
                        // then blocks this thread for the life of the connection.
                        os = socket.getOutputStream();
                        is = socket.getInputStream();
                        if (callback != null)
                            callback.onTalrovelConnnected();

                        receive();

                        Log.i(TAG, "连接成功");
                    } else {
                        Log.i(TAG, "连接失败");
                        if (callback != null) {
                            callback.onTalrovelDisconnected(new IOException("连接失败"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "连接异常");
                    if (callback != null) {
                        callback.onTalrovelDisconnected(e);
                    }

                }
            }
        });
        thread.start();

    }

    /**
     * Close errors are ignored. Closing the socket makes a blocked read in receive() fail, which
     * then ends its loop.
     */
    public void disconnect() {
        // close input stream
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
        // close output stream
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                // ignore
            }
        }
        // close socket
        if (socket != null && !socket.isClosed())
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
    }

    public void receive() {
        InputStreamReader reader = new InputStreamReader(is, Charset.forName("UTF-8"));
        IOException error = null;
        // connect() may already have put a new socket in place by the time this loop ends
        Socket current = socket;
        // isConnected() stays true after close, so also check isClosed()
        while (socket.isConnected() && !socket.isClosed()) {
            try {
                char[] buffer = new char[1024];
                // Each read becomes one onTalrovelReceive call. TCP keeps no message boundaries, so
                // one message can span calls, or several can share one.
                int len = reader.read(buffer);
                // end of stream: the peer closed the connection
                if (len < 0)
                    break;
                String data = new String(buffer, 0, len);
                if (data != null){
                    if (callback != null)
                        callback.onTalrovelReceive(data);
                }
                Log.i(TAG, "接收成功");
            } catch (IOException e) {
                Log.i(TAG, "接收失败");
                error = e;
                break;
            }
        }
        if (!current.isClosed()) {
            disconnect();
            if (callback != null)
                callback.onTalrovelDisconnected(error != null ? error : new IOException("连接断开"));
        }
    }

    /**
     * Each call uses its own thread, so the order of writes between calls is not fixed. When the
     * socket is missing or unconnected, data is dropped without notice.
     */
    public void send(final String data) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (socket == null || !socket.isConnected())
                    return;

                try {
                    os.write(data.getBytes());
                    os.flush();
                    Log.i(TAG, "发送成功");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i(TAG, "发送失败");
                }

            }
        }).start();
    }

    private String ipAddress;
    private int port;

    public void setTalrovelCallback(OnTalrovelCallback callback) {
        this.callback = callback;
    }

    private void removeCallback() {
        callback = null;
    }


    public interface OnTalrovelCallback {
        public void onTalrovelConnnected();

        public void onTalrovelDisconnected(Exception e);

        public void onTalrovelReceive(String message);

    }
}
