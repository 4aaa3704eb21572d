/*
 * Wraps the native intercom call features: call state checks, calling out by id or code, pickup
 * and hang up, opening doors during a call, call logs and missed-call counts, and pushing video
 * and audio byte buffers into native code. Every member except getInstance is native, and the
 * single instance is created lazily on first request.
 */
package com.pribedor.visionint.jni;

import com.pribedor.visionint.bean.DoorInfo;
import com.pribedor.visionint.bean.HVInfo;
import com.pribedor.visionint.bean.TkLogInfo;

import java.util.ArrayList;
import java.util.List;

public class LibHVTalk {
    private static final String TAG = "LibHVTalk";

    private static LibHVTalk sInstance;

    private LibHVTalk() {}

    public static LibHVTalk getInstance() {
        if (sInstance == null) {
            sInstance = new LibHVTalk();
        }
        return sInstance;
    }

    public native String TalkGetName();

    public native void TalkHangUP();

    public native boolean TalkIsNotIdle();

    public native boolean TalkIsTalking();
    public native boolean TalkIsCallout();

    public native String TalkGetPlayUrl();

    public native void TalkPlayEnd();

    public native void TalkPickup();

    /**
     * size travels separately from data and is not checked against data.length here.
     */
    public native void HVMediaWriteVideoData(byte[] data, int size);

    public native void HVMediaWriteAudioData(byte[] data, int size);

    public native int TalkLogGetMissCnt();

    public native void TalkLogSetAllMissCallRead();

    public native List<TkLogInfo> TalkLogGetMissCallList();

    public native int TalkGetLeftTalkingTime();

    /**
     * Takes a long id while TalkCanCallOut takes an int, so an id beyond the int range fits here
     * but not in TalkCanCallOut.
     */
    public native void TalkCallOut(long numberId);

    public native List<DoorInfo> TalkGetOpenDoorList();

    public native void TalkOpenDoor(int tkLogID, int doorID);

    public native void TalkCallOutByCode(String code);

    public native boolean TalkCanCallOut(int code);

    public native boolean TalkCanCallOutByCode(String code);

    public native void TalkLogDelete(ArrayList<Integer> deleteList);

    public native void TalkLogDeleteAt(int id);

    public native void TalkLogDeleteAll();

    public native int TalkLogGetCnt();

    public native List<TkLogInfo> TalkLogQueryList(int offset, int limit);

    public native void TalkSetVolome(int value);
    public native void TalkSetUIStatus(int type);

    public native int TerminalsGetCnt();

    public native List<HVInfo> HomeHvsQueryList();
}
