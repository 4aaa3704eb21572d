/*
 * Sets a timed music stop: the args JSON carries the given time and the completeStop flag, and
 * replies are handled by BaseSimpleCallbackRequest.
 */
package com.garrafen.support.jdplay.request.operate;

import com.garrafen.support.jdplay.request.BaseSimpleCallbackRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqShutdownMusicOnTime extends BaseSimpleCallbackRequest {
    public ReqShutdownMusicOnTime(long startTime, boolean completeStop, Callback callBack) {
        super(callBack);
        setType(1);
        setAction(72);
        setFormat("json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each put is wrapped on its own, so a failure on one key still leaves the other in the
        // args.
        try {
            jsonObject.put("completeStop", completeStop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setArgs(jsonObject.toString());
    }




}
