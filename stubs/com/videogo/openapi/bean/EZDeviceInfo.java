// Stand-in for the EZVIZ Open SDK's EZDeviceInfo (camera cloud SDK, not served and needing native libraries):
// a device of the camera account, as listed by EZOpenSDK.getDeviceList.
package com.videogo.openapi.bean;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo {
    private String deviceSerial;
    private String deviceName;
    private int isEncrypt;
    private final List<EZCameraInfo> cameraInfoList = new ArrayList<EZCameraInfo>();

    public EZDeviceInfo(String deviceSerial, String deviceName, int isEncrypt) {
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
        this.isEncrypt = isEncrypt;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getCameraNum() {
        return cameraInfoList.size();
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
