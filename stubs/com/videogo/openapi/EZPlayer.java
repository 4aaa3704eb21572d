// Stand-in for the EZVIZ Open SDK's EZPlayer (camera cloud and device SDK, not served and needing native libraries):
// plays a camera of the token's account (EZOpenSDK) as plain frames, as the recorder's player stand-in does
// (ffmpeg.FFmpegUtils): 320x180, coloured after the serial and channel, with a light bar that moves along, drawn ten
// times a second on the main thread into the surface holder's canvas. An encrypted camera needs its verify code
// (ErrorInfo 400035 without one, 400036 for a wrong one). Live play posts 102 (or 103 with an ErrorInfo); playback
// of [start, end] posts 205 when the card holds a recording there (or 206), runs the OSD time on from the first
// recorded moment, and posts 201 at the end. A local recording writes each frame's pixels to the file.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.gson.JsonObject;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;

public class EZPlayer {
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102, MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201, MSG_REMOTEPLAYBACK_PLAY_SUCCESS = 205,
            MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    private static final int VERIFYCODE_NEED = 400035, VERIFYCODE_ERROR = 400036, NOT_FOUND = 380061;
    private static final int WIDTH = 320, HEIGHT = 180, BAR = 16;
    private static final long FRAME_MS = 100;

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private boolean soundOn;
    /** The frames' runner while playing, null when stopped. */
    private Runnable playing;
    /** Playback: the OSD time and the end of the range, ms. */
    private long osd, end;
    private boolean playback;
    private int frame;
    /** What the next frame tells the handler, 0 for nothing. */
    private int announce;
    private Bitmap last;
    private FileOutputStream recorder;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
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
        stop();
        if (!open(MSG_REALPLAY_PLAY_FAIL)) return false;
        playback = false;
        play(MSG_REALPLAY_PLAY_SUCCESS);
        return true;
    }

    public boolean stopRealPlay() {
        stop();
        return true;
    }

    public boolean startPlayback(Calendar startTime, Calendar endTime) {
        stop();
        if (!open(MSG_REMOTEPLAYBACK_PLAY_FAIL)) return false;
        List<CloudPartInfoFile> files;
        try {
            files = sdk.searchRecordFileFromDevice(deviceSerial, cameraNo, startTime, endTime);
        } catch (BaseException e) {
            fail(MSG_REMOTEPLAYBACK_PLAY_FAIL, NOT_FOUND, e.getMessage());
            return false;
        }
        if (files.isEmpty()) {
            fail(MSG_REMOTEPLAYBACK_PLAY_FAIL, NOT_FOUND, "no recording of " + deviceSerial + " in this period");
            return false;
        }
        playback = true;
        osd = Math.max(startTime.getTimeInMillis(), EZOpenSDK.parse(files.get(0).getStartTime()));
        end = Math.min(endTime.getTimeInMillis(), EZOpenSDK.parse(files.get(files.size() - 1).getEndTime()));
        play(MSG_REMOTEPLAYBACK_PLAY_SUCCESS);
        return true;
    }

    public boolean stopPlayback() {
        stop();
        return true;
    }

    public boolean seekPlayback(Calendar time) {
        if (playing == null || !playback || time == null) return false;
        osd = Math.min(time.getTimeInMillis(), end);
        // the stream starts again from there, and its first frame is told as a new start
        announce = MSG_REMOTEPLAYBACK_PLAY_SUCCESS;
        return true;
    }

    /** The time of the frame on show in playback; null when none plays. */
    public Calendar getOSDTime() {
        if (playing == null || !playback) return null;
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(osd);
        return time;
    }

    /** A copy of the frame on show; null when nothing has played. */
    public Bitmap capturePicture() {
        return last == null ? null : last.copy(Bitmap.Config.ARGB_8888, false);
    }

    public boolean startLocalRecordWithFile(String path) {
        if (playing == null) return false;
        stopLocalRecord();
        try {
            recorder = new FileOutputStream(path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void stopLocalRecord() {
        if (recorder != null) {
            try {
                recorder.close();
            } catch (IOException e) {
                // nothing more to write
            }
            recorder = null;
        }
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
        stop();
        handler = null;
        surfaceHolder = null;
    }

    /** The camera must be in the account, have this channel, and take the verify code if it is encrypted. */
    private boolean open(int failWhat) {
        JsonObject camera;
        try {
            camera = sdk.camera(deviceSerial);
        } catch (BaseException e) {
            fail(failWhat, -1, e.getMessage());
            return false;
        }
        if (cameraNo < 1 || cameraNo > camera.get("cameraNum").getAsInt()) {
            fail(failWhat, -1, deviceSerial + " has no channel " + cameraNo);
            return false;
        }
        if (camera.get("isEncrypt").getAsInt() == 1) {
            if (verifyCode == null || verifyCode.isEmpty()) {
                fail(failWhat, VERIFYCODE_NEED, "the video is encrypted: verify code needed");
                return false;
            }
            if (!verifyCode.equals(camera.get("verifyCode").getAsString())) {
                fail(failWhat, VERIFYCODE_ERROR, "wrong verify code");
                return false;
            }
        }
        return true;
    }

    private void play(int successWhat) {
        final int hash = (deviceSerial + "-" + cameraNo).hashCode();
        announce = successWhat;
        playing = new Runnable() {
            @Override
            public void run() {
                if (playing != this) return;
                draw(hash);
                if (announce != 0 && handler != null) handler.obtainMessage(announce).sendToTarget();
                announce = 0;
                if (playback) {
                    osd += FRAME_MS;
                    if (osd >= end) {
                        osd = end;
                        stop();
                        if (handler != null) handler.obtainMessage(MSG_REMOTEPLAYBACK_PLAY_FINISH).sendToTarget();
                        return;
                    }
                }
                main.postDelayed(this, FRAME_MS);
            }
        };
        main.post(playing);
    }

    private void draw(int hash) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(64 + ((hash >> 16) & 0x7f), 64 + ((hash >> 8) & 0x7f), 64 + (hash & 0x7f)));
        Canvas on = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        int barX = (frame++ * 8) % WIDTH;
        on.drawRect(barX, 0, barX + BAR, HEIGHT, paint);
        last = bitmap;
        if (recorder != null) {
            ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(pixels);
            try {
                recorder.write(pixels.array());
            } catch (IOException e) {
                stopLocalRecord();
            }
        }
        SurfaceHolder holder = surfaceHolder;
        Canvas canvas = holder == null ? null : holder.lockCanvas();
        if (canvas != null) {
            Rect frame = holder.getSurfaceFrame();
            canvas.drawBitmap(bitmap, null, frame.isEmpty() ? new Rect(0, 0, WIDTH, HEIGHT) : frame, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private void stop() {
        if (playing != null) main.removeCallbacks(playing);
        playing = null;
        stopLocalRecord();
    }

    private void fail(int what, int code, String description) {
        Handler target = handler;
        if (target == null) return;
        ErrorInfo error = new ErrorInfo();
        error.errorCode = code;
        error.description = description;
        target.obtainMessage(what, error).sendToTarget();
    }
}
