/*
 * Reads the light mode from the device with the same plain-integer parsing as the brightness
 * request.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

public class ReqGetLightMode extends AbsBaseJdPlayRequest {

    protected final String TAG = "ReqGetLightBright";
    private CallBack mCallBack;
    private final String FORMAT = "text";

    public interface CallBack extends AbsBaseJdPlayRequest.ICallBack {
        /**
         * @param mode 1 表示常亮模式 2 表示呼吸模式 3 表示灭暗模式
         */
        void onSuccess(int mode);
    }


    public ReqGetLightMode(CallBack mCallBack) {
        super(mCallBack);
        this.mCallBack = mCallBack;
        setType(1);
        setAction(81);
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
        // Any reply that is not a bare integer, such as "2" followed by a newline, is reported as
        // mode 0, which is not one of the documented modes.
        int brightLights = 0;
        try {
            brightLights = Integer.parseInt(result);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mCallBack.onSuccess(brightLights);
    }


}
