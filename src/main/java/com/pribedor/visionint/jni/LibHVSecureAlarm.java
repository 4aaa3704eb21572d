/*
 * Binds the security-alarm features to native code: follow settings, alarm phone numbers, scenes,
 * logs, zones, arming and disarming, and alarm confirmation. Every method except getInstance is
 * native, so the Java side holds no state beyond the single instance. The check methods that
 * return string lists, such as SACheckSAZones and SACheckSAScene, take the same ids as the
 * matching arm methods.
 */
package com.pribedor.visionint.jni;

import com.pribedor.visionint.bean.SAContracts;

import java.util.ArrayList;
import java.util.List;

public class LibHVSecureAlarm {
    private static final String TAG = "LibHVSecureAlarm";

    /* 单例 */
    private static LibHVSecureAlarm mInstance = new LibHVSecureAlarm();

    private LibHVSecureAlarm() {
    }

    public static LibHVSecureAlarm getInstance() {
        return mInstance;
    }

    public native List<SAContracts.SAFollowSetting> SAGetFollowSetting();
    public native int SAModifyFollowSetting(SAContracts.SAFollowSetting followSetting);
    public native void SAPhoneNumberDelete(int id);
    public native void SAPhoneNumberDeleteAll();
    public native List<SAContracts.SAPhoneNumber> SAGetPhoneNumber(int id);
    public native int SAPhoneNumberAdd(SAContracts.SAPhoneNumber phoneNumber);
    public native int SAPhoneNumberModify(SAContracts.SAPhoneNumber phoneNumber);
    public native boolean SACheckSceneName(String name, int id);
    public native void SAUpdateScene(SAContracts.SAScene scene);
    public native List<SAContracts.SAScene> SAGetSceneList();
    public native SAContracts.SAScene SAGetScene(int id);
    public native List<Integer> SALogQueryAllIDs();
    public native int SALogGetCnt();
    public native int SALogGetNoConfirmedCnt();
    /**
     * Argument order is offset then limit, and both are int, so swapping them still compiles.
     */
    public native List<SAContracts.SALog> SALogQueryList(int offset, int limit);
    public native SAContracts.SALog SALogQueryById(int id);
    public native void SALogDeleteAt(int id);
    public native void SALogDeleteAll();
    public native List<SAContracts.SALog> SALogGetUnconfirmedList();
    public native void SALogSetConfirmed(int index);
    public native void SALogSetOrder(int order);
    public native void SADeleteScene(int id);
    public native void SADeleteSceneAll();
    public native int SAGetSettingAlarmLastSec();
    public native int SAModifySettingAlarmLastSec(int alarmLastSec);
    public native void SALogSetReadAll();
    public native boolean SASettingArmNeedPsw();
    public native SAContracts.SASetting SAGetSetting();
    public native void SANtyEmergencyAlarm();

    public native List<SAContracts.SAZone> SAGetSAZoneList(int id, String key);
    public native List<SAContracts.SAAlarmInfo> SAGetAlarmSAZoneList();
    /**
     * zoneIds and typeList are separate arrays, and nothing on the Java side checks that their
     * lengths match.
     */
    public native ArrayList<String> SACheckSAZones(int[] zoneIds, int[] typeList);

    public native int SAArmSAZone(int[] zoneIds, int[] zoneTypes, String psw);
    public native ArrayList<String> SACheckAllSAZones();

    /**
     * The password string goes straight to native code with no Java-side check.
     */
    public native int SAArmAll(String psw);
    public native int SADisarmAll(String psw);

    public native ArrayList<String> SAGetArmDisarmErrList();

    public native ArrayList<String> SAAlarmGetConfirmErrList();

    public native ArrayList<String> SACheckSAScene(int sceneId);

    public native int SAArmSAScene(int sceneId, String psw);

    public native void SAAlarmConfirm(String key);

    public native int SAAlarmGetStatus();

    public native int SAZoneGetCnt();

    public native int SAZoneGetArmedCnt();

    public native boolean SAZoneCheckPsw(String key);

    public native int SAZoneGetArmStatus(int id);

    public native boolean SAIsAlarming();
}
