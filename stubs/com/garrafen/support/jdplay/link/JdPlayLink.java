// Stand-in for the speaker SDK's LAN transport: the part that finds the speakers on the local network and carries
// request and reply frames to and from one of them. Neither a speaker nor the vendor's transport is here. This
// stand-in finds no speaker: a search reports an empty device list, and no frame can be sent (send answers false),
// so JdPlay has no device to select and every request ends as a failure of its caller (onOperationFail).
package com.garrafen.support.jdplay.link;

import android.content.Context;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class JdPlayLink {

    /** What the transport reports: the speakers found, and each frame a speaker sends. */
    public interface Listener {
        void onDeviceListChanged(List<JdDeviceInfo> devices);

        void onMessage(String uuid, String message);
    }

    private static JdPlayLink sInstance;

    private Listener mListener;

    private JdPlayLink() {
    }

    public static synchronized JdPlayLink getInstance() {
        if (sInstance == null) {
            sInstance = new JdPlayLink();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** No speaker answers the search: the device list is reported empty. */
    public void startSearch(Context context) {
        if (mListener != null) {
            mListener.onDeviceListChanged(new ArrayList<JdDeviceInfo>());
        }
    }

    /** No speaker to send to. */
    public boolean send(String uuid, String message) {
        return false;
    }
}
