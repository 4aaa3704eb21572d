// Stand-in for the EZVIZ Open SDK's EZCameraInfo (camera cloud SDK, not served and needing native libraries):
// one channel of a cloud device.
package com.videogo.openapi.bean;

public class EZCameraInfo {
    private String deviceSerial;
    private int cameraNo;
    private String cameraName;

    public EZCameraInfo(String deviceSerial, int cameraNo, String cameraName) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.cameraName = cameraName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getCameraName() {
        return cameraName;
    }
}
