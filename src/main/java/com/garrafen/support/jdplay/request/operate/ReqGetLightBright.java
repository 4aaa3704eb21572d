/*
 * Reads the light brightness from the device; the reply text is parsed as a decimal integer and
 * passed to CallBack.onSuccess.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

public class ReqGetLightBright extends AbsBaseJdPlayRequest {

    protected final String TAG = "ReqGetLightBright";
    private CallBack mCallBack;
    private final String FORMAT = "text";

    public interface CallBack extends AbsBaseJdPlayRequest.ICallBack {
        void onSuccess(int brightLights);
    }


    public ReqGetLightBright(CallBack mCallBack) {
        super(mCallBack);
        this.mCallBack = mCallBack;
        setType(1);
        setAction(83);
        setFormat(FORMAT);
    }

    @Override
    protected void onResponse(int type, int action, String result) {
        // Only text that is blank after trimming reports onFail.
        if (TextUtils.isEmpty(result.trim())) {
            Log.e(TAG, "::onResponse>>>onFail");
            mCallBack.onFail();
            return;
        }
        // The untrimmed text is parsed, so "50" gives 50, but " 50" or "50%" leave 0, which is
        // still reported as success.
        int brightLights = 0;
        try {
            brightLights = Integer.parseInt(result);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mCallBack.onSuccess(brightLights);
    }


}
