package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;

import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

import java.util.List;

import org.json.JSONObject;

public class ReqAlarmQuery extends AbsBaseJdPlayRequest {

    public static final String TAG = "ReqAlarmQuery";
    private CallBackAlarms mCallBackSongList;


    public interface CallBackAlarms extends AbsBaseJdPlayRequest.ICallBack {
        void onSuccess(List<AlarmEntity> alarmEntityArrayList);
    }

    /**
     * Alarm list query: type 1, action 52, empty args.
     */
    public ReqAlarmQuery(CallBackAlarms mCallBackSongList) {
        super(mCallBackSongList);
        setType(1);
        setAction(52);
        setFormat("text");
        setArgs("");
        this.mCallBackSongList = mCallBackSongList;
    }

    @Override
    protected void onResponse(int type, int action, String result) {
        // Only an empty reply calls onFail. A parse error, a missing "alarms" key, or an alarms
        // value of "[]" all reach onSuccess with null.
        if (TextUtils.isEmpty(result)) {
            mCallBackSongList.onFail();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject == null) {
                mCallBackSongList.onSuccess(null);
            }

            List<AlarmEntity> alarmEntityArrayList = JsonUtils.jsonToArrayList(jsonObject.getString("alarms"), AlarmEntity.class);
            mCallBackSongList.onSuccess(alarmEntityArrayList);

        } catch (Exception e) {
            e.printStackTrace();
            mCallBackSongList.onSuccess(null);
        }
    }
}
