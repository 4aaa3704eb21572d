/*
 * Records microphone audio into an AMR-NB file through one MediaRecorder owned by a lazily created
 * singleton. startRecordAndFile builds and starts the recorder and sets isRecord;
 * stopRecordAndFile and every failed start go through release, which frees the recorder and clears
 * the flag so that a new start can follow. The public methods are synchronized, so start, stop and
 * amplitude polling from different threads do not interleave.
 */
package com.valravia.intelligent.utils;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * 语音录制（AMR 格式，MediaRecorder）
 */
public class MediaRecordFunc {

	private static final String TAG = "MediaRecordFunc";

	/** 开始录音成功 */
	private static final int SUCCESS = 1000;
	/** 正在录音，不能再次开始 */
	private static final int E_STATE_RECODING = 1002;
	/** 录音器无法启动（无权限、路径不可写等） */
	private static final int E_UNKOWN = 1003;

	private static MediaRecordFunc mInstance;

	private MediaRecorder mMediaRecorder;

	private boolean isRecord = false;

	private MediaRecordFunc() {
	}

	public synchronized static MediaRecordFunc getInstance() {
		if (mInstance == null) {
			mInstance = new MediaRecordFunc();
		}
		return mInstance;
	}

	/**
	 * 开始录音并写入文件
	 *
	 * @param path 录音文件路径（.amr）
	 * @return 1000 表示开始录制成功
	 */
	public synchronized int startRecordAndFile(String path) {
		// A second start while recording returns 1002 and leaves the running recording untouched.
		if (isRecord) {
			return E_STATE_RECODING;
		}
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			mMediaRecorder = new MediaRecorder();
			// MediaRecorder needs source, output format, encoder, output file, prepare and start
			// in this order; a call out of order throws, which lands in the catch below.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(path);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			isRecord = true;
			return SUCCESS;
		} catch (Exception e) {
			Log.e(TAG, "startRecordAndFile failed", e);
			release();
			return E_UNKOWN;
		}
	}

	/**
	 * 停止录音；未在录音时不做任何事
	 */
	public synchronized void stopRecordAndFile() {
		if (mMediaRecorder != null && isRecord) {
			try {
				mMediaRecorder.stop();
			} catch (Exception e) {
				// 录音时间过短时 stop 会抛出异常，文件无效
				Log.e(TAG, "stopRecordAndFile failed", e);
			}
		}
		// release also runs after a failed stop, so the next start always builds a fresh recorder.
		release();
	}

	/**
	 * 上次取样以来的最大振幅，未录音时为 0
	 */
	public synchronized double getAmplitude() {
		if (mMediaRecorder != null && isRecord) {
			try {
				return mMediaRecorder.getMaxAmplitude();
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}

	private void release() {
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		isRecord = false;
	}
}
