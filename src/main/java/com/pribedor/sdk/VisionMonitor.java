/*
 * Exposes a monitoring session as a singleton. Device lists, status, door opening and session
 * start and end go straight to LibMonitor, while video and audio run through one VisionMedia
 * instance it owns. Readyprepared opens the stream, and MonitorGetVideoBitmap returns the frame
 * announced by each ACTION_VIDEO_FRESH broadcast. MonitorEnd closes the media before ending the
 * native session.
 */
package com.pribedor.sdk;

import android.graphics.Bitmap;
import android.util.Log;

import com.pribedor.visionint.bean.CameraInfo;
import com.pribedor.visionint.bean.DoorInfo;
import com.pribedor.visionint.jni.LibHV;
import com.pribedor.visionint.jni.LibMonitor;

import java.util.List;

public class VisionMonitor {
	private static final String TAG = "VSDK_TALK";
	private static LibMonitor mLibMonitor = LibMonitor.getInstance();
	private VisionMedia mMedia = null;
	private static VisionMonitor sInstance = null;
	private static Vision mVision = null;

	
	/**
	 * Sent by VisionMedia after each decoded frame; a receiver reads the frame with
	 * MonitorGetVideoBitmap.
	 */
	public static final String ACTION_VIDEO_FRESH = "com.pribedor.ack.talking.imagefresh";
	public static final String ACTION_MONITOR_INTERRUPT="com.pribedor.monitor.interrupt";
	public static final String ACTION_MONITOR_NTY_REFUSED="com.pribedor.monitor.nty.refused";
	public static final String ACTION_MONITOR_NTY_SWITCH="com.pribedor.monitor.nty.switch";
	public static final String ACTION_MONITOR_NTY_PREPARED="com.pribedor.monitor.nty.prepared";
	public static final String ACTION_MONITOR_NTY_TIMEOUT="com.pribedor.monitor.nty.timeout";
	public static final String ACTION_MONITOR_HANGUP_PREPARED="com.pribedor.monitor.hangup.prepared";
	public static final String ACTION_MONITOR_HANGUP_REFUSED="com.pribedor.monitor.hangup.refused"; 
	public static final String ACTION_MONITOR_CONNECT_TIMEOUT="com.pribedor.monitor.connect.timeout"; 
	public static final String ACTION_MONITOR_UNLOCK_OK="com.pribedor.monitor.unlock_ok";
	public static final String ACTION_MONITOR_UNLOCK_FAILD="com.pribedor.monitor.unlock_faild";
    public static final String ACTION_DB_EXCEPTION = "com.pribedor.db.exception";
	public static final String ACTION_SA_ALARM_WHILE_MONITORING = "com.pribedor.ack.sa.alarm_talking";
	public static final String ACTION_SA_ALARM_END_WHILE_MONITORING = "com.pribedor.ack.sa.alarm_end_talking";
	public static final String ACTION_DOORBELL_TRIG_IPCAMERA = "com.pribedor.doorbell.trig.ipcamera";
	public static final String ACTION_MONITOR_CLOUD_SUPPORT = "com.pribedor.monitor.cloud.support";
	
	

	
	private VisionMonitor(Vision api) {
		Log.d(TAG, "VisionMonitor");
		mVision = api;
		// The media player is created once with the instance and reused by each Open and Close.
		mMedia = new VisionMedia(mVision);
	}

	public static VisionMonitor getInstance() {
		if (sInstance == null) {
			mVision = Vision.getInstance();		
			sInstance = new VisionMonitor(mVision);
		}
		return sInstance;
	}

	/**
	 * Returns the bitmap VisionMedia last built, which is recycled when the next frame is fetched.
	 */
	public Bitmap MonitorGetVideoBitmap(){
		return mMedia.TalkGetVideoBitmap();		
	}
	/**
	 * Opens with bHasVideo false and passes LibMonitor's URL unchanged; VisionMedia hands
	 * IsInsMode to FFmpeg itself.
	 */
	public void  Readyprepared() {
		mMedia.Open(false, mLibMonitor.MonitorGetRtspUrl());	
	}
	public List<CameraInfo> MonitorGetPublicDevices() {
			return mLibMonitor.MonitorGetPublicDevices();
	}

	public int MonitorGetPublicDevCnt() {
			return mLibMonitor.MonitorGetPublicDevCnt();
	}
	
	public List<CameraInfo> MonitorGetPrivateDevices() {
			return mLibMonitor.MonitorGetPrivateDevices();
	}

	public int MonitorGetPrivateDevCnt() {
			return mLibMonitor.MonitorGetPrivateDevCnt();
	}
	
	public void MonitorReset() {
		mLibMonitor.MonitorReset();			
	}

	public void MonitorStart(int T, int I) {
			mLibMonitor.MonitorStart(T, I);
	}

	public void MonitorEnd() {
			// Media is closed first so decoding and audio stop before the native session ends.
			mMedia.Close();
			mLibMonitor.MonitorEnd();
	}

	public List<DoorInfo> MonitorGetOpenDoorList() {
		return mLibMonitor.MonitorGetOpenDoorList();
	}

	public String MonitorGetRtspUrl() {
		// When MoxIsInsMode is true the native URL goes through RGConvertURL before being
		// returned; otherwise it is returned unchanged.
		if (LibHV.getInstance().MoxIsInsMode()) {
			return LibHV.getInstance().RGConvertURL(mLibMonitor.MonitorGetRtspUrl());
		} else {
			return mLibMonitor.MonitorGetRtspUrl();
		}
	}
	
	public int MonitorGetTipBarShowTime() {
			return mLibMonitor.MonitorGetTipBarShowTime();
	}
	
	public String MonitorGetDevName() {
			return mLibMonitor.MonitorGetDevName();
	}
	
	public int MonitorGetStatus() {
			return mLibMonitor.MonitorGetStatus();
	}

	public void MonitorOpenDoor(int doorType, int doorNum) {
			mLibMonitor.MonitorOpenDoor(doorType, doorNum);			
	}

}
