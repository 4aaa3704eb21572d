// Stand-in for the EZVIZ Open SDK's EZOpenSDK (camera cloud and device SDK, not served and needing native libraries):
// keeps the access token and the devices this stand-in knows, which is none, since there is no camera account or
// camera cloud here. Cloud calls without a token throw BaseException, as the cloud would refuse them.
package com.videogo.openapi;

import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private final List<EZDeviceInfo> devices = new ArrayList<EZDeviceInfo>();
    private String accessToken;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    public synchronized List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        checkToken();
        int from = Math.min(pageIndex * pageSize, devices.size());
        int to = Math.min(from + pageSize, devices.size());
        return new ArrayList<EZDeviceInfo>(devices.subList(from, to));
    }

    public synchronized List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        checkToken();
        return new ArrayList<EZStorageStatus>();
    }

    /** Returns false: the serial is none of this stand-in's devices. */
    public synchronized boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        checkToken();
        for (EZDeviceInfo device : devices) {
            if (device.getDeviceSerial().equals(deviceSerial)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records on the device's storage card for one channel that overlap [startTime, endTime]. Empty: this stand-in
     * knows no device, so no device holds records. A missing range or a start after the end is refused, as the cloud would.
     */
    public synchronized List<CloudPartInfoFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo,
            Calendar startTime, Calendar endTime) throws BaseException {
        checkToken();
        if (startTime == null || endTime == null || startTime.after(endTime)) {
            throw new BaseException("record search: no time range, or start after end");
        }
        return new ArrayList<CloudPartInfoFile>();
    }

    private void checkToken() throws BaseException {
        if (TextUtils.isEmpty(accessToken)) {
            throw new BaseException("no access token set");
        }
    }
}
