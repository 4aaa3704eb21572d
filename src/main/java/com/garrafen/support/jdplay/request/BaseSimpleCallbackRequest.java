package com.garrafen.support.jdplay.request;

import android.text.TextUtils;

/**
 * Base of the setting requests whose reply is only an acknowledgement: a blank reply is a failure,
 * any other text is passed on as it came.
 */
public abstract class BaseSimpleCallbackRequest extends AbsBaseJdPlayRequest {

    public interface Callback extends AbsBaseJdPlayRequest.ICallBack<String> {
    }

    private Callback mCallback;

    public BaseSimpleCallbackRequest(Callback callback) {
        super(callback);
        mCallback = callback;
    }

    @Override
    protected void onResponse(int type, int action, String result) {
        if (result == null || TextUtils.isEmpty(result.trim())) {
            mCallback.onFail();
            return;
        }
        mCallback.onSuccess(result);
    }
}
