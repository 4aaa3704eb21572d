package com.pribedor.visionint.jni;

/**
 * JNI bindings for the FFmpeg based video decoder.
 */
public class LibFFmpeg {
    private static final String TAG = "LibFFmpeg";

    /**
     * Idle and started state values for the decoder.
     */
    public static final int FFMPEG_IDLE = 0;
    public static final int FFMPEG_START = 1;

    private static LibFFmpeg sInstance;

    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private LibFFmpeg() {}

    /**
     * Creates the shared instance on the first call, and every later call returns that same
     * object.
     */
    public static LibFFmpeg getInstance() {
        if (sInstance == null) {
            sInstance = new LibFFmpeg();
        }
        return sInstance;
    }

    /**
     * Get the decoded RGB data.
     *
     * @return RGB data
     */
    public native int[] getRGBData();

    /**
     * Get the video size for the given video id.
     */
    public native int getVideoSize(int realVideoId);

    /**
     * Get the decoded audio data.
     */
    public native byte[] getAudioData();

    /**
     * Check whether there is audio data or not.
     *
     * @return true or false
     */
    public native boolean HasAudioData(int realVideoId);

    /**
     * Video codec library initialization.
     */
    public native int FFmpegInit(int codecId, String name);

    /**
     * Video codec library is released.
     */
    public native void FFmpegRelease();

    /**
     * Convert H264 format video to RGB format video.
     *
     * @param realVideoId video id
     */
    public native int FFmpegH264ToRGB(int realVideoId);
}
