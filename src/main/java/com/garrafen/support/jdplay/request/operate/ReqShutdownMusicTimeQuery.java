/*
 * Reads the timed music stop back from the device, parsing time and completeStop from the JSON
 * reply.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqShutdownMusicTimeQuery extends AbsBaseJdPlayRequest {

    protected final String TAG = "ReqShutdownTime";
    private CallBack mCallBack;
    private final String FORMAT = "text";

    public interface CallBack extends AbsBaseJdPlayRequest.ICallBack {
        void onSuccess(long time, boolean completeStop);
    }


    public ReqShutdownMusicTimeQuery(CallBack mCallBack) {
        super(mCallBack);
        this.mCallBack = mCallBack;
        // Type is not set here, so it keeps the field default of 0.
        setAction(73);
        setFormat(FORMAT);
    }

    @Override
    protected void onResponse(int type, int action, String result) {
        if (TextUtils.isEmpty(result.trim())) {
            Log.e(TAG, "::onResponse>>>onFail");
            mCallBack.onFail();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            // Missing keys default to 0 and false and are still reported as success; only blank
            // text or malformed JSON reach onFail.
            long time = jsonObject.optLong("time");
            boolean completeStop = jsonObject.optBoolean("completeStop");
            mCallBack.onSuccess(time, completeStop);
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBack.onFail();
        }
    }
}
