package com.garrafen.support.jdplay.request;

/**
 * Base of the requests that read only the reply text: type and action of the reply are those of
 * the request, so they are dropped here.
 */
public abstract class AbsJdPlayRequest extends AbsBaseJdPlayRequest {

    public AbsJdPlayRequest(ICallBack callBack) {
        super(callBack);
    }

    @Override
    protected void onResponse(int type, int action, String result) {
        onResponse(result);
    }

    protected abstract void onResponse(String result);
}
