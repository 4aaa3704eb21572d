// Stand-in for the EZVIZ Open SDK's EZOpenSDK (camera cloud and device SDK, not served and needing native libraries):
// the camera cloud is the stand-in server's store (same JVM): its "ezCameras" are the cloud's cameras, each bound to
// the camera account of one home ("mainframeCode", "" while free), and a home's account token is the "ezAccount" that
// the server's getEzToken issued. Cloud calls need a token that an account holds (else BaseException), and see only
// that account's cameras. A camera's storage card ("storage": -1 none, 0 normal, 1 error, 2 not formatted) holds
// back-to-back recordings of RECORD_MINUTES each from "cardSince" (yyyyMMddHHmmss) until now; formatting empties it.
package com.videogo.openapi;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import server.StandIn;
import server.Store;

public class EZOpenSDK {
    static final int RECORD_MINUTES = 10;
    private static final int MAX_RECORDS = 1000;
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private String accessToken;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    public synchronized List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        String account = account();
        List<EZDeviceInfo> devices = new ArrayList<EZDeviceInfo>();
        for (JsonElement e : StandIn.store().seed.getAsJsonArray("ezCameras")) {
            JsonObject camera = e.getAsJsonObject();
            if (!account.equals(camera.get("mainframeCode").getAsString())) continue;
            String serial = camera.get("deviceSerial").getAsString();
            EZDeviceInfo device = new EZDeviceInfo(serial, camera.get("deviceName").getAsString(), camera.get("isEncrypt").getAsInt());
            int channels = camera.get("cameraNum").getAsInt();
            for (int no = 1; no <= channels; no++) {
                device.getCameraInfoList().add(new EZCameraInfo(serial, no,
                        channels == 1 ? camera.get("deviceName").getAsString() : camera.get("deviceName").getAsString() + " " + no));
            }
            devices.add(device);
        }
        int from = Math.min(pageIndex * pageSize, devices.size());
        return new ArrayList<EZDeviceInfo>(devices.subList(from, Math.min(from + pageSize, devices.size())));
    }

    /** The card's state; empty when the camera has no card. */
    public synchronized List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        JsonObject camera = camera(deviceSerial);
        List<EZStorageStatus> list = new ArrayList<EZStorageStatus>();
        if (camera.get("storage").getAsInt() >= 0) list.add(new EZStorageStatus(camera.get("storage").getAsInt()));
        return list;
    }

    /** Formats partition 0, the only one: the card is then normal and empty. False when there is no card. */
    public synchronized boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        JsonObject camera = camera(deviceSerial);
        if (partitionIndex != 0 || camera.get("storage").getAsInt() < 0) return false;
        camera.addProperty("storage", 0);
        camera.addProperty("cardSince", format(new Date()));
        StandIn.log("ez formatStorage " + deviceSerial);
        return true;
    }

    /**
     * Records on the card for one channel that overlap [startTime, endTime], oldest first. A missing range or a
     * start after the end is refused, as the cloud would; a card that is not normal holds none.
     */
    public synchronized List<CloudPartInfoFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo,
            Calendar startTime, Calendar endTime) throws BaseException {
        JsonObject camera = camera(deviceSerial);
        if (startTime == null || endTime == null || startTime.after(endTime)) {
            throw new BaseException("380061 record search: no time range, or start after end");
        }
        List<CloudPartInfoFile> files = new ArrayList<CloudPartInfoFile>();
        if (camera.get("storage").getAsInt() != 0 || cameraNo < 1 || cameraNo > camera.get("cameraNum").getAsInt()) {
            return files;
        }
        long step = RECORD_MINUTES * 60000L;
        long since = parse(camera.get("cardSince").getAsString());
        long first = Math.max(since, startTime.getTimeInMillis() - step);
        long clip = since + (first - since) / step * step;
        long last = Math.min(endTime.getTimeInMillis(), System.currentTimeMillis());
        for (; clip < last && files.size() < MAX_RECORDS; clip += step) {
            if (clip + step > startTime.getTimeInMillis()) {
                files.add(new CloudPartInfoFile(format(new Date(clip)), format(new Date(Math.min(clip + step, System.currentTimeMillis())))));
            }
        }
        StandIn.log("ez searchRecordFileFromDevice " + deviceSerial + "-" + cameraNo + " -> " + files.size() + " records");
        return files;
    }

    /** The home code of the account that holds the token set. */
    synchronized String account() throws BaseException {
        if (TextUtils.isEmpty(accessToken)) {
            throw new BaseException("10002 no access token set");
        }
        for (Store.Home home : StandIn.store().homes) {
            JsonObject account = home.config.getAsJsonObject("ezAccount");
            if (account != null && accessToken.equals(account.get("accessToken").getAsString())
                    && account.get("expireTime").getAsLong() > System.currentTimeMillis()) {
                return home.code();
            }
        }
        throw new BaseException("10002 access token expired or unknown");
    }

    /** One camera of the token's account. */
    synchronized JsonObject camera(String deviceSerial) throws BaseException {
        String account = account();
        for (JsonElement e : StandIn.store().seed.getAsJsonArray("ezCameras")) {
            JsonObject camera = e.getAsJsonObject();
            if (camera.get("deviceSerial").getAsString().equals(deviceSerial)
                    && account.equals(camera.get("mainframeCode").getAsString())) {
                return camera;
            }
        }
        throw new BaseException("20018 the device is not in this account: " + deviceSerial);
    }

    static String format(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
