/*
 * Controls an intercom call through the native talk library and plays its audio and video through
 * a VisionMedia object. PickUp registers a broadcast receiver, once per instance, and then asks
 * the library to answer. When the pickup broadcast arrives, ReadyPickUp opens the media stream at
 * the library's play URL, starts audio playback and polls audio data every 100 ms on a Timer.
 * HanupUp hangs up, stops that polling and closes the media. Door methods read the library's
 * openable-door list again on every call, so indexes refer to the latest list.
 */
package com.pribedor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.pribedor.visionint.bean.DoorInfo;
import com.pribedor.visionint.jni.LibHVCloudPush;
import com.pribedor.visionint.jni.LibHVTalk;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VisionTalk {

    private static final String TAG = "VSDK_TALK";

    private static VisionTalk sInstance;
    private static Vision mVision;

    /**
     * Created once in the constructor and shared by ReadyPickUp, HanupUp and TalkGetVideoBitmap.
     */
    private VisionMedia mMedia;

    private LibHVTalk mLibHVTalk;

    private VisionTalk(Vision mainInstance) {
        Log.d(TAG, "VisionTalking");

        mLibHVTalk = LibHVTalk.getInstance();

        mVision = mainInstance;
        mMedia = new VisionMedia(mVision);
    }

    public static VisionTalk getInstance() {
        if (sInstance == null) {
            mVision = Vision.getInstance();
            sInstance = new VisionTalk(mVision);
        }
        return sInstance;
    }

    public final static String ACTION_TALKING_CALLIN = "com.pribedor.ack.talking.callin";
    public final static String ACTION_TALKING_HANGUP = "com.pribedor.ack.talking.hangup"; // 对方挂断
    public final static String ACTION_TALKING_PICKUP = "com.pribedor.ack.talking.pickup";
    public final static String ACTION_TALKING_CALLEND = "com.pribedor.ack.talking.callend";
    public final static String ACTION_TALKING_COUNTDOWN = "com.pribedor.ack.talking.countdown";
    public final static String ACTION_TALKING_UNLOCK_OK = "com.pribedor.ack.talking.unlock_ok";
    public final static String ACTION_TALKING_UNLOCK_FAILD = "com.pribedor.ack.talking.unlock_faild";
    public static final String ACTION_TALKING_NOBODY_ANSWER = "com.pribedor.ack.talking.nobody.answer";
    public static final String ACTION_TALKING_VIDEO_FRESH = "com.pribedor.ack.talking.imagefresh";

    /**
     * true is sent to the library as 1 and false as 0.
     */
    public void SetUIStatus(boolean enter) {
        if (enter)
            mLibHVTalk.TalkSetUIStatus(1);
        else
            mLibHVTalk.TalkSetUIStatus(0);
    }

    /**
     * Stays null until the first PickUp. The null check in regirsterIntentFilter makes
     * registration happen only once.
     */
    private BroadcastReceiver mReceiver = null;

    private void regirsterIntentFilter() {
        if (mReceiver == null) {
            mReceiver = new MyBroadcastReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ACTION_TALKING_HANGUP);
            mFilter.addAction(ACTION_TALKING_PICKUP);
            mFilter.addAction(ACTION_TALKING_CALLEND);
            mFilter.addAction(ACTION_TALKING_COUNTDOWN);
            mFilter.addAction(ACTION_TALKING_UNLOCK_OK);
            mFilter.addAction(ACTION_TALKING_UNLOCK_FAILD);
            mFilter.addAction(ACTION_TALKING_NOBODY_ANSWER);
            mFilter.addAction(ACTION_TALKING_VIDEO_FRESH);
            // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so it does not
            // receive broadcasts sent by other apps.
            if (Build.VERSION.SDK_INT >= 33) {
                mVision.getContext().registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mVision.getContext().registerReceiver(mReceiver, mFilter);
            }
        }
    }

    /**
     * The receiver is registered before the pickup request, so the pickup broadcast that triggers
     * ReadyPickUp is caught.
     */
    public void PickUp() {
        regirsterIntentFilter();
        mLibHVTalk.TalkPickup();
    }

    private Timer timerAudio = null;
    private Timer timer2 = null;
    private TimerTask taskAudio = null;
    private boolean bTimeCancel = false;
    /**
     * Set to true only while a timer run is inside TalkGetAudioData.
     */
    private boolean bAudioUse = false;
    private boolean bVideoUse = false;

    public void ReadyPickUp() {
        mMedia.Open(false, mLibHVTalk.TalkGetPlayUrl());
        mMedia.TalkStartPlayAudio();
        // Any earlier audio timer is cancelled first, so repeated pickup broadcasts don't leave
        // several pollers running.
        if (timerAudio != null) {
            timerAudio.cancel();
        }
        timerAudio = new Timer();
        taskAudio = new TimerTask() {
            @Override
            public void run() {
                if (!bTimeCancel) {
                    bAudioUse = true;
                    mMedia.TalkGetAudioData();
                    bAudioUse = false;
                }
            }
        };
        // 每100ms拉取一次音频数据
        timerAudio.schedule(taskAudio, 0, 100);
    }

    /**
     * The library hangs up first, then the audio task and timer are cancelled and cleared, and
     * only then is the media closed. Calling it with no active timer is harmless because both are
     * null-checked.
     */
    public void HanupUp() {
        mLibHVTalk.TalkHangUP();

        if (taskAudio != null) {
            taskAudio.cancel();
            taskAudio = null;
        }
        if (timerAudio != null) {
            timerAudio.cancel();
            timerAudio = null;
        }
        mMedia.Close();
    }

    public String GetRemoteName() {
        return mLibHVTalk.TalkGetName();
    }

    public boolean TalkIsTalking() {
        return mLibHVTalk.TalkIsTalking();
    }

    public Bitmap TalkGetVideoBitmap() {
        return mMedia.TalkGetVideoBitmap();
    }

    private List<DoorInfo> doorList = null;

    /**
     * Reads the list fresh each time and returns 0 when the library gives null.
     */
    public int GetDoorCount() {
        doorList = mLibHVTalk.TalkGetOpenDoorList();
        if (doorList != null)
            return doorList.size();
        return 0;
    }

    public String GetDoorName(int idx) {
        doorList = mLibHVTalk.TalkGetOpenDoorList();
        if (doorList == null)
            return null;
        // An index at or beyond the list size yields null, the same as a null list.
        if (idx < doorList.size()) {
            return doorList.get(idx).mName;
        }
        return null;
    }

    public void DoorUnlock(int idx) {
        doorList = mLibHVTalk.TalkGetOpenDoorList();
        if (doorList == null)
            return;
        // An index beyond the list, or a null list, does nothing. Otherwise the door's id and type
        // are passed to TalkOpenDoor.
        if (idx < doorList.size()) {
            DoorInfo pOpenDoorInfo = doorList.get(idx);
            mLibHVTalk.TalkOpenDoor(pOpenDoorInfo.mID, pOpenDoorInfo.mType);
        }
    }

    public void RequestServerTalkStatus() {
        LibHVCloudPush.ReqServerStatus();
    }

    /**
     * Only ACTION_TALKING_PICKUP is acted on. The other actions in the filter reach this receiver
     * but are ignored.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(VisionTalk.ACTION_TALKING_PICKUP)) {
                Log.d(TAG, "ACTION_TALKING_PICKUP-456");
                VisionTalk.this.ReadyPickUp();
            }
        }

    }

}
