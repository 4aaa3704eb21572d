package com.garrafen.support.jdplay.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrafen.support.jdplay.api.JdPlay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends the requests to the selected speaker and hands each reply to the request it answers.
 * <p>
 * Request frame: {"type":t,"action":a,"args":"..","msgId":n,"format":"text|json"}.
 * Reply frame: {"type":t,"action":a,"msgId":n,"result":".."}. A request keeps waiting until a
 * reply takes it or its own timer ends it (AbsBaseJdPlayRequest.onStartReqeust): a frame that
 * could not be sent is left to that time-out.
 */
public class JdPlayRequestManager {
    private static final String TAG = "JdPlayRequestManager";

    private static JdPlayRequestManager sInstance;

    private int mLastMsgId;

    /** Requests sent and not finished yet. */
    private final List<AbsBaseJdPlayRequest> mWaiting = new ArrayList<>();

    private JdPlayRequestManager() {
    }

    public static synchronized JdPlayRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new JdPlayRequestManager();
        }
        return sInstance;
    }

    /**
     * msgId 0 is never given out, since a request that was never sent has msgId 0.
     */
    private synchronized int nextMsgId() {
        mLastMsgId++;
        if (mLastMsgId <= 0) {
            mLastMsgId = 1;
        }
        return mLastMsgId;
    }

    public void sendRequest(AbsBaseJdPlayRequest request) {
        request.setMsgId(nextMsgId());
        synchronized (mWaiting) {
            dropFinished();
            mWaiting.add(request);
        }
        request.onStartReqeust();

        JSONObject frame = new JSONObject();
        frame.put("type", request.getType());
        frame.put("action", request.getAction());
        frame.put("args", request.getArgs() == null ? "" : request.getArgs());
        frame.put("msgId", request.getMsgId());
        if (request.getFormat() != null) {
            frame.put("format", request.getFormat());
        }
        if (!JdPlay.getInstance().sendToSelectDevice(frame.toJSONString())) {
            Log.w(TAG, "sendRequest>>>not sent, msgId=" + request.getMsgId());
        }
    }

    /**
     * A reply frame from the selected speaker. Each waiting request checks whether the reply is
     * its own (proResponse); the first one that takes it leaves the waiting list.
     */
    public void onReply(String message) {
        JSONObject reply;
        try {
            reply = JSON.parseObject(message);
        } catch (Exception e) {
            Log.e(TAG, "onReply>>>not a reply frame: " + message);
            return;
        }
        if (reply == null) {
            return;
        }
        int type = reply.getIntValue("type");
        int action = reply.getIntValue("action");
        int msgId = reply.getIntValue("msgId");
        String result = reply.getString("result");
        if (result == null) {
            result = "";
        }

        List<AbsBaseJdPlayRequest> waiting;
        synchronized (mWaiting) {
            dropFinished();
            waiting = new ArrayList<>(mWaiting);
        }
        for (AbsBaseJdPlayRequest request : waiting) {
            if (request.proResponse(type, action, result, msgId)) {
                synchronized (mWaiting) {
                    mWaiting.remove(request);
                }
                return;
            }
        }
        Log.d(TAG, "onReply>>>no request waits for msgId " + msgId);
    }

    private void dropFinished() {
        Iterator<AbsBaseJdPlayRequest> iterator = mWaiting.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFinished()) {
                iterator.remove();
            }
        }
    }
}
