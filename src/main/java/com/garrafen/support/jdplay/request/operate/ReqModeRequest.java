/*
 * Asks the device for its play modes and the current one, and turns the JSON reply into a list of
 * maps, each holding a mode's key under "key" and its name under "value". The current mode and the
 * list go to CallBackDeviceMode together; empty text, bad JSON or a missing deviceModes array
 * report onFail.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqModeRequest extends AbsBaseJdPlayRequest {

    protected final String TAG = "ReqModeRequest";
    private CallBackDeviceMode mCallBackDeviceMode;
    private final String FORMAT = "text";

    public interface CallBackDeviceMode extends AbsBaseJdPlayRequest.ICallBack {
        void onSuccess(String currentMode, List<Map<String, String>> deviceModesList);
    }


    public ReqModeRequest(CallBackDeviceMode mCallBackDeviceMode) {
        super(mCallBackDeviceMode);

        setType(1);
        setAction(5);
        setFormat(FORMAT);
        this.mCallBackDeviceMode = mCallBackDeviceMode;
    }

    @Override
    protected void onResponse(int type, int action, String result) {
        if (TextUtils.isEmpty(result)) {
            Log.e(TAG, "::onResponse>>>onFail");
            mCallBackDeviceMode.onFail();
            return;
        }

        try {/*{"deviceModes":[{"modeName":"系统推荐","modeKey":"recommend"},{"modeName":"下载的歌","modeKey":"localPlayList"},{"modeName":"我喜欢的音乐","modeKey":"localMyLove"}],"currentMode":"recommend"}*/
            JSONObject jsonObject = new JSONObject(result);
            JSONArray deviceModesArray = jsonObject.getJSONArray("deviceModes");
            // An absent currentMode is passed on as null.
            String currentMode = jsonObject.optString("currentMode", null);
            List<Map<String, String>> mapList = new ArrayList();
            for (int i = 0; i < deviceModesArray.length(); i++) {

                JSONObject jdevice_mode = deviceModesArray.getJSONObject(i);
                Map<String, String> itemMap = new HashMap<>();
                // Missing fields become empty strings, and every array entry still gets a map,
                // even when both fields are blank.
                String modeKey = jdevice_mode.optString("modeKey", "");
                String modeName = jdevice_mode.optString("modeName", "");

                Log.d(TAG, "::modeKey>>>" + modeKey + ">>>modeName>>>" + modeName);
                itemMap.put("value", modeName);
                itemMap.put("key", modeKey);
                mapList.add(itemMap);
            }
            // An empty deviceModes array gives a null list, while currentMode is still delivered.
            mCallBackDeviceMode.onSuccess(currentMode, mapList.size() <= 0 ? null : mapList);
        } catch (JSONException e) {
            mCallBackDeviceMode.onFail();
            e.printStackTrace();
        }
    }


}
