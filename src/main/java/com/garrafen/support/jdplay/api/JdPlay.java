package com.garrafen.support.jdplay.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.link.JdPlayLink;
import com.garrafen.support.jdplay.request.JdPlayRequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Entry of the speaker SDK. It keeps the speakers the LAN transport has found and the one the app
 * controls now (selected by uuid), sends request frames to that one and hands its replies to
 * JdPlayRequestManager. Device list changes reach the listeners on the main thread.
 */
public class JdPlay implements JdPlayLink.Listener {

    public interface OnDeviceListChangeListener {
        void onDeviceListChange(List<JdDeviceInfo> devices);
    }

    private static JdPlay sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Guarded by this. */
    private final List<JdDeviceInfo> mDevices = new ArrayList<>();
    private String mSelectUuid;

    /**
     * Held weakly: the screens' presenters are never detached, and a closed screen must not stay
     * in memory through them.
     */
    private final List<WeakReference<OnDeviceListChangeListener>> mListeners = new ArrayList<>();
    private boolean mSearchStarted;

    private JdPlay() {
        JdPlayLink.getInstance().setListener(this);
    }

    public static synchronized JdPlay getInstance() {
        if (sInstance == null) {
            sInstance = new JdPlay();
        }
        return sInstance;
    }

    /**
     * The first listener starts the search on the LAN; a later one gets the list known so far.
     * Call on the main thread.
     */
    public void addOnDeviceListChangeListener(Context context, OnDeviceListChangeListener listener) {
        mListeners.add(new WeakReference<>(listener));
        if (!mSearchStarted) {
            mSearchStarted = true;
            JdPlayLink.getInstance().startSearch(context.getApplicationContext());
        } else {
            listener.onDeviceListChange(getDeviceList());
        }
    }

    /** A copy; the JdDeviceInfo objects in it are shared, so a rename shows in every list. */
    public synchronized List<JdDeviceInfo> getDeviceList() {
        return new ArrayList<>(mDevices);
    }

    /**
     * Selects the speaker the requests go to. Returns false when no found speaker has this uuid;
     * the uuid stays selected, so the speaker is used as soon as the search finds it.
     */
    public synchronized boolean selectDevice(String uuid) {
        mSelectUuid = uuid;
        return findDevice(uuid) != null;
    }

    /** The selected speaker while it is on the LAN, else null. */
    public synchronized JdDeviceInfo getSelectDevice() {
        return findDevice(mSelectUuid);
    }

    public boolean isOnlineSelectDevice() {
        return getSelectDevice() != null;
    }

    /** Returns false when there is no selected speaker online or the frame could not be sent. */
    public boolean sendToSelectDevice(String frame) {
        JdDeviceInfo device = getSelectDevice();
        return device != null && JdPlayLink.getInstance().send(device.getUuid(), frame);
    }

    private JdDeviceInfo findDevice(String uuid) {
        if (uuid == null) {
            return null;
        }
        for (JdDeviceInfo device : mDevices) {
            if (uuid.equals(device.getUuid())) {
                return device;
            }
        }
        return null;
    }

    @Override
    public void onDeviceListChanged(final List<JdDeviceInfo> devices) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (JdPlay.this) {
                    mDevices.clear();
                    if (devices != null) {
                        mDevices.addAll(devices);
                    }
                }
                Iterator<WeakReference<OnDeviceListChangeListener>> iterator = mListeners.iterator();
                List<OnDeviceListChangeListener> alive = new ArrayList<>();
                while (iterator.hasNext()) {
                    OnDeviceListChangeListener listener = iterator.next().get();
                    if (listener == null) {
                        iterator.remove();
                    } else {
                        alive.add(listener);
                    }
                }
                for (OnDeviceListChangeListener listener : alive) {
                    listener.onDeviceListChange(getDeviceList());
                }
            }
        });
    }

    /** Only frames of the selected speaker are replies to our requests. */
    @Override
    public void onMessage(String uuid, String message) {
        String selectUuid;
        synchronized (this) {
            selectUuid = mSelectUuid;
        }
        if (uuid != null && uuid.equals(selectUuid)) {
            JdPlayRequestManager.getInstance().onReply(message);
        }
    }
}
