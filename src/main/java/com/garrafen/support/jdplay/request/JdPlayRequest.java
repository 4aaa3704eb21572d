/*
 * Generic request built from a type, action and args, whose reply goes to a single callback either
 * as the raw string or as a JdplayEvent.
 */
package com.garrafen.support.jdplay.request;

import android.util.Log;

import com.garrafen.support.jdplay.api.data.JdplayEvent;
import com.garrafen.support.jdplay.internal.JsonUtils;

public class JdPlayRequest extends AbsJdPlayRequest {
    private String TAG = "JdPlayRequest";
    private AbsBaseJdPlayRequest.ICallBack mCallback;

    public JdPlayRequest(int type, int action, String args, ICallBack mCallback) {
        super(mCallback);

        setType(type);
        setAction(action);
        setArgs(args);
        this.mCallback = mCallback;
    }

    public JdPlayRequest(int type, int action, String args) {
        this(type, action, args, null);
    }

    /**
     * A JdplayStringCallback gets the raw text unchanged. Otherwise the reply is parsed as JSON
     * into a JdplayEvent; jsonToObject returns null instead of throwing, so non-JSON text falls
     * through to a JdplayEvent built from 0 and the raw result.
     */
    @Override
    protected void onResponse(String result) {
        Log.d(TAG, "onResponse>>>" + result + " cls=" + getClass().getSimpleName());

        if (mCallback instanceof JdplayStringCallback) {
            Log.d(TAG, "onResponse>>> string");
            mCallback.onSuccess(result);
            return;
        }
        Log.d(TAG, "onResponse>>> JdplayEvent");
        JdplayEvent jdplayEvent = null;
        try {
            jdplayEvent = JsonUtils.jsonToObject(result, JdplayEvent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jdplayEvent != null) {
            mCallback.onSuccess(jdplayEvent);
            return;
        }
        mCallback.onSuccess(new JdplayEvent(0, result));
    }
}
