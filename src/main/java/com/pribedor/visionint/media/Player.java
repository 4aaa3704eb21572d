package com.pribedor.visionint.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * Plays the talk audio that VisionMedia pulls from the decoder: 16-bit PCM, 8000 Hz, two
 * channels, the same format HVAudioCapture sends the other way. startPlayAudio(0, volume) opens
 * and starts an AudioTrack on the music stream, startPlayAudio(2, ...) stops and releases it;
 * getAudioData queues one buffer and does nothing while no track is open.
 */
public class Player {
    private static final String TAG = "Player";
    private static final int PLAY_START = 0;
    private static final int PLAY_STOP = 2;
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNEL = AudioFormat.CHANNEL_OUT_STEREO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    // 两声道16位：每秒 8000 * 4 字节
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 4;

    private AudioTrack mAudioTrack;

    /**
     * volume is the music stream's volume, which the system already applies to this track, so
     * the track itself plays at full gain, or silent when volume is 0.
     */
    public synchronized void startPlayAudio(int mode, int volume) {
        Log.d(TAG, "startPlayAudio mode:" + mode + ",volume:" + volume);
        if (mode == PLAY_START) {
            release();
            int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
            // 至少缓存200ms的数据
            int bufferSize = Math.max(minSize, BYTES_PER_SECOND / 5);
            try {
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, CHANNEL, ENCODING,
                        bufferSize, AudioTrack.MODE_STREAM);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "AudioTrack create failed", e);
                mAudioTrack = null;
                return;
            }
            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                Log.e(TAG, "AudioTrack not initialized");
                release();
                return;
            }
            float gain = volume > 0 ? AudioTrack.getMaxVolume() : AudioTrack.getMinVolume();
            mAudioTrack.setStereoVolume(gain, gain);
            mAudioTrack.play();
        } else if (mode == PLAY_STOP) {
            release();
        }
    }

    /**
     * Queues the first len bytes of buf. An odd trailing byte is dropped by the track.
     */
    public synchronized void getAudioData(byte[] buf, int len) {
        if (mAudioTrack == null || buf == null || len <= 0) {
            return;
        }
        mAudioTrack.write(buf, 0, Math.min(len, buf.length));
    }

    private void release() {
        if (mAudioTrack != null) {
            try {
                if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    mAudioTrack.stop();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "AudioTrack stop failed", e);
            }
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
}
