/*
 * Queries the device's alarms and hands them to CallBackAlarms as AlarmEntity objects parsed from
 * the alarms field of the JSON reply.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;

import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

import java.util.List;

import org.json.JSONObject;

public class ReqAlarmQuery extends AbsBaseJdPlayRequest {

    public static final String TAG = "ReqAlarmQuery";
    private CallBackAlarms mCallBackAlarms;


    public interface CallBackAlarms extends AbsBaseJdPlayRequest.ICallBack {
        void onSuccess(List<AlarmEntity> alarmEntityArrayList);
    }

    public ReqAlarmQuery(CallBackAlarms mCallBackAlarms) {
        super(mCallBackAlarms);
        setType(1);
        setAction(52);
        setFormat("text");
        setArgs("");
        this.mCallBackAlarms = mCallBackAlarms;
    }

    @Override
    protected void onResponse(int type, int action, String result) {
        // Only an empty reply counts as a failure here.
        if (TextUtils.isEmpty(result)) {
            mCallBackAlarms.onFail();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject == null) {
                mCallBackAlarms.onSuccess(null);
            }

            // getString returns the array's JSON text, which fastjson maps onto AlarmEntity
            // through its setters; an empty array comes back as null from jsonToArrayList.
            List<AlarmEntity> alarmEntityArrayList = JsonUtils.jsonToArrayList(jsonObject.getString("alarms"), AlarmEntity.class);
            mCallBackAlarms.onSuccess(alarmEntityArrayList);

        } catch (Exception e) {
            // Any error, including a missing alarms key or malformed JSON, is reported as
            // onSuccess(null) rather than onFail, so null covers both no alarms and an unreadable
            // reply.
            e.printStackTrace();
            mCallBackAlarms.onSuccess(null);
        }
    }
}
