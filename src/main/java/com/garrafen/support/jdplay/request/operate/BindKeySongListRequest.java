/*
 * Asks the device for the song lists bound to keys and turns the JSON reply into a list of
 * one-entry maps from key code to list name, delivered through CallBackSongList. Empty text,
 * unparseable JSON or a missing songListNames array report onFail.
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

public class BindKeySongListRequest extends AbsBaseJdPlayRequest {

    private static final String TAG = "BindKeySongListRequest";
    /**
     * Typed as the subinterface so that the list overload of onSuccess can be called.
     */
    private CallBackSongList mCallBackSongList;
    private final String FORMAT = "text";


    public interface CallBackSongList extends AbsBaseJdPlayRequest.ICallBack {
        void onSuccess(List<Map<Integer, String>> songListNamesList);
    }


    public BindKeySongListRequest(CallBackSongList mCallBackSongList) {
        super(mCallBackSongList);

        this.mCallBackSongList = mCallBackSongList;

        // No args are set, so getArgs stays null for this request.
        setType(1);
        setAction(11);
        setFormat(FORMAT);
    }

    @Override
    protected void onResponse(int type, int action, String result) {
        if (TextUtils.isEmpty(result)) {
            Log.e(TAG, "::onResponse>>>onFail");
            mCallBackSongList.onFail();
            return;
        }

        try {/*{"songListNames":[{"songListName":"使用","keyCode":1},{"songListName":"播放列表","keyCode":2},{"songListName":"播放列表","keyCode":3},{"songListName":"rtrty","keyCode":44}]}*/
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jSongListNamesArray = jsonObject.getJSONArray("songListNames");

            List<Map<Integer, String>> mapList = new ArrayList();
            for (int i = 0; i < jSongListNamesArray.length(); i++) {

                JSONObject jdevice_mode = jSongListNamesArray.getJSONObject(i);
                Map<Integer, String> itemMap = new HashMap<>();
                // Entries without a keyCode get -1 and, like 0 or negative codes, are dropped; for
                // example, codes 1, 0 and 44 yield two maps. Duplicate codes stay as separate
                // maps, in reply order.
                int keyCode = jdevice_mode.optInt("keyCode", -1);
                if (keyCode > 0) {
                    // A missing name becomes an empty string, but the entry is still kept.
                    String songListName = jdevice_mode.optString("songListName", "");
                    itemMap.put(keyCode, songListName);
                    mapList.add(itemMap);
                }
            }
            // When no entry is kept, null is passed instead of an empty list.
            mCallBackSongList.onSuccess(mapList.size() <= 0 ? null : mapList);
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBackSongList.onFail();
        }
    }


}
