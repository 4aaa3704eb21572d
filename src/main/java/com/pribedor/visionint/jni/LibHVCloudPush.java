/*
 * Declares push and device-status hooks: three native instance methods, three static native ones,
 * and two Java methods with empty bodies, so SendPushInfo and SendResultDevInfo do nothing when
 * called.
 */
package com.pribedor.visionint.jni;

public class LibHVCloudPush {

    // Intentionally empty.
    public void SendPushInfo(String title, String content) {
    }

    public static native void SendDevInfo(String name, String model, String sn, String version, int average);

    // Intentionally empty.
    public void SendResultDevInfo(int result) {
    }

    public static native void ReqServerStatus();

    public static native void SendClientStatusToHC(int type, int isOnline, int supportPush, String name);

    public native void DispatchInfo(String msg);

    public native void GetAppInfo();

    public native int IsPushEnable();
}
