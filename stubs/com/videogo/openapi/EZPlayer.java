// Stand-in for the EZVIZ Open SDK's EZPlayer (camera cloud and device SDK, not served and needing native libraries):
// no stream can be had without the camera cloud, so starting live play posts 103 (play failed) and starting playback
// posts 206 (playback failed) to the handler, each with an ErrorInfo saying so; there are no frames to capture,
// record or time. Sound and verify code are only kept.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

import java.util.Calendar;

public class EZPlayer {
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    private static final int ERROR_NO_CLOUD = -1;

    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private boolean soundOn;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean startRealPlay() {
        fail(MSG_REALPLAY_PLAY_FAIL);
        return false;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public boolean startPlayback(Calendar startTime, Calendar endTime) {
        fail(MSG_REMOTEPLAYBACK_PLAY_FAIL);
        return false;
    }

    public boolean stopPlayback() {
        return true;
    }

    public boolean seekPlayback(Calendar time) {
        return false;
    }

    /** Null: no frame has been played. */
    public Calendar getOSDTime() {
        return null;
    }

    /** Null: no frame has been played. */
    public Bitmap capturePicture() {
        return null;
    }

    public boolean startLocalRecordWithFile(String path) {
        return false;
    }

    public void stopLocalRecord() {
    }

    public boolean openSound() {
        soundOn = true;
        return true;
    }

    public boolean closeSound() {
        soundOn = false;
        return true;
    }

    public void release() {
        handler = null;
        surfaceHolder = null;
    }

    private void fail(int what) {
        Handler target = handler;
        if (target == null) {
            return;
        }
        ErrorInfo error = new ErrorInfo();
        error.errorCode = ERROR_NO_CLOUD;
        error.description = "no camera cloud: " + deviceSerial + " channel " + cameraNo + " cannot be played";
        target.obtainMessage(what, error).sendToTarget();
    }
}
