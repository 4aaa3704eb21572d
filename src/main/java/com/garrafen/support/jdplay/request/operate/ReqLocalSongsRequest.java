/*
 * Requests one page of stored songs for a mode key and passes the reply text through unparsed. The
 * args carry pageSize, pageIndex and modeKey as JSON, and proResponse first checks that the reply
 * mentions the same mode key before the base class matches the id.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqLocalSongsRequest extends AbsBaseJdPlayRequest {

    protected final String TAG = "ReqLocalSongsRequest";
    private CallBackLocalSongs mCallBackLocalSongs;
    private final String CMD = "getStorageSongs";
    private final String FORMAT = "json";
    private String mModeKey;

    public interface CallBackLocalSongs extends AbsBaseJdPlayRequest.ICallBack<String> {
        void onSuccess(String result);
    }

    @Override
    protected boolean proResponse(int type, int action, String result, int responseMsgId) {
        // Substring test on the raw reply: for the key "localMyLove", a matching reply must
        // contain that text somewhere. Otherwise false is returned, the base class never sees the
        // reply, and the timeout can still fire.
        if (result.contains(mModeKey)) {
            return super.proResponse(type, action, result, responseMsgId);
        }
        return false;
    }

    public ReqLocalSongsRequest(String modeKey, int pageSize, int pageIndex, CallBackLocalSongs mCallBackLocalSongs) {
        super(mCallBackLocalSongs);
        this.mCallBackLocalSongs = mCallBackLocalSongs;
        setType(1);
        setAction(10);
        setFormat(FORMAT);
        this.mModeKey = modeKey;
        // If building the JSON fails, args is left unset.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("modeKey", modeKey);
            setArgs(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResponse(int type, int action, String result) {
        // Any non-empty reply is delivered as it is.
        if (TextUtils.isEmpty(result)) {
            mCallBackLocalSongs.onFail();
            return;
        }
        mCallBackLocalSongs.onSuccess(result);
    }


}
