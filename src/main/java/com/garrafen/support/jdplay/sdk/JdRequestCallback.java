package com.garrafen.support.jdplay.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.request.JdplayStringCallback;

/**
 * The presenters' request callback: takes the reply as text, and reports every way a request can
 * end without a usable reply as one failure with a code and a text for the user.
 */
abstract class JdRequestCallback implements JdplayStringCallback {
    private static final String TAG = "JdRequestCallback";

    static final int FAIL_DISCONNECTED = -1;
    static final int FAIL_TIMEOUT = -2;
    static final int FAIL_REFUSED = -3;
    static final int FAIL_BAD_REPLY = -4;

    @Override
    public void onSuccess(String result) {
        if (result == null || TextUtils.isEmpty(result.trim())) {
            onFail();
            return;
        }
        try {
            onReply(result);
        } catch (Exception e) {
            Log.e(TAG, "unreadable reply: " + result, e);
            onError(FAIL_BAD_REPLY, "The speaker sent a reply that cannot be read");
        }
    }

    @Override
    public void onTimeOut() {
        onError(FAIL_TIMEOUT, "The speaker did not answer");
    }

    @Override
    public void onFail() {
        onError(FAIL_REFUSED, "The speaker could not do it");
    }

    @Override
    public void onDeviceDisConnected() {
        onError(FAIL_DISCONNECTED, "No speaker connected");
    }

    /** The reply text, never blank; an exception counts as an unreadable reply. */
    abstract void onReply(String result) throws Exception;

    abstract void onError(int code, String message);
}
