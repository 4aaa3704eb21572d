/*
 * Binds native camera monitoring: starting and ending a monitor session, reading its status, RTSP
 * URL and device name, opening doors, listing private and public cameras, keeping a monitor log,
 * and driving ONVIF zoom, focus, aperture and pan moves. Status comes back as a plain int from
 * MonitorGetStatus.
 */
package com.pribedor.visionint.jni;

import com.pribedor.visionint.bean.CameraInfo;
import com.pribedor.visionint.bean.DoorInfo;
import com.pribedor.visionint.bean.MonitorLogInfo;

import java.util.List;

public class LibMonitor {
    private static final String TAG = "LibMonitor";

    /**
     * Plain int status codes from 0 to 2, and nothing here ties them to MonitorGetStatus, so
     * compare them by value.
     */
    public static final int MST_IDLE = 0;
    public static final int MST_START = 1;

    public static final int MST_MONITORING = 2;

    private static LibMonitor sInstance;

    private LibMonitor() {}

    public static LibMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new LibMonitor();
        }
        return sInstance;
    }

    public native int MonitorGetStatus();

    public native void MonitorReset();

    /**
     * Both arguments are ints, so recoding is passed as a number rather than a boolean, unlike
     * MonitorSetAuto.
     */
    public native void MonitorStart(int num, int recoding);

    public native void MonitorEnd();

    public native boolean MonitorIsAuto();

    public native void MonitorSetAuto(boolean bAuto);

    public native String MonitorGetRtspUrl();

    public native String MonitorGetDevName();

    public native void MonitorOpenDoor(int logID, int doorID);

    public native List<DoorInfo> MonitorGetOpenDoorList();

    public native int MonitorGetTipBarShowTime();

    public native int MonitorGetPrivateDevCnt();

    public native int MonitorGetPublicDevCnt();

    public native List<CameraInfo> MonitorGetPrivateDevices();

    public native List<CameraInfo> MonitorGetPublicDevices();

    public native int MonitorGetONVIFDevID();

    public native List<MonitorLogInfo> MonitorLogQueryList();

    public native int MonitorLogGetCnt();

    public native void MonitorLogDeleteAt(int id);

    public native void MonitorLogDeleteAll();

    public native int ONVIFZoom(int distance, int in_out);

    public native int ONVIFFocus(int enable, int near);
    
    public native int ONVIFAperture(int enable, int small);
    
	/**
	 * Move start takes x and y, but move stop takes only x.
	 */
	public native int ONVIFMoveStart(int x, int y);

	public native int ONVIFMoveStop(int x);
}
