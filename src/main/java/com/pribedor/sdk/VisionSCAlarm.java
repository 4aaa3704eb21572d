/*
 * Wraps the secure-alarm native library for zone and scene arming, disarming, alarm confirmation
 * and scene management, using the settings library to check passwords. Public methods either pass
 * straight through to the library or run a sequence first: a zone pre-check, then a password
 * check, then the arm request. Methods that return an int use small codes: 0 means the request was
 * sent, and 1, 2 or 3 mean it stopped before sending. The real outcome of a sent request arrives
 * later as one of the ACTION_SA_* broadcasts declared here.
 */
package com.pribedor.sdk;

import android.util.Log;

import com.pribedor.visionint.bean.SAContracts;
import com.pribedor.visionint.jni.LibHVSCSetting;
import com.pribedor.visionint.jni.LibHVSecureAlarm;

import java.util.ArrayList;
import java.util.List;

public class VisionSCAlarm {

	private static final String TAG = "VSDK_SC";
	private static final int SCENE_ID_ALL = 0;

	/**
	 * The single instance is created lazily by getInstance. mVision is static and is set both
	 * there and in the constructor.
	 */
	private static VisionSCAlarm sInstance;
	private static Vision mVision;
	private LibHVSCSetting mLiHVSCSetting;
	private LibHVSecureAlarm mLibHVSA;

	private VisionSCAlarm(Vision mainInstance) {
		Log.d(TAG, "VisionSCAlarm");
		this.mLiHVSCSetting = LibHVSCSetting.getInstance();
		this.mLibHVSA = LibHVSecureAlarm.getInstance();
		mVision = mainInstance;
	}

	/**
	 * The first call fetches the Vision instance and builds this object with it. Every later call
	 * returns that same object.
	 */
	public static VisionSCAlarm getInstance() {
		if (sInstance == null) {
			mVision = Vision.getInstance();
			sInstance = new VisionSCAlarm(mVision);
		}
		return sInstance;
	}

	// 拿到返回的状态码（0：成功 其他：失败），通过接收如下action的广播。

	public final static String ACTION_SA_DO_UI_ALARM = "com.pribedor.ack.sa.do_ui_alarm"; // action参数int：<0出错，=0没有，>0告警数量
	public final static String ACTION_SA_ARM = "com.pribedor.ack.sa.arm"; // 设防成功
	public final static String ACTION_SA_ALARM_SUCCESS = "com.pribedor.ack.sa.alarm.success";
	public final static String ACTION_SA_ARM_FAILD_ZONE = "com.pribedor.ack.sa.arm_faild"; // 设防失败：存在设防失败区域
	public final static String ACTION_SA_ARM_DISARM_SUCCESS = "com.pribedor.ack.sa.armdisarm_ok"; // 撤防成功
	public final static String ACTION_SA_ARM_DISARM_PSW_ERR = "com.pribedor.ack.sa.arm_faild_psw"; // 密码输入错误
	public final static String ACTION_SA_DISARM_FAILD = "com.pribedor.ack.sa.disarm_faild"; // 撤防失败
	public final static String ACTION_SA_ARM_CONFIRM_SUCCEES = "com.pribedor.ack.sa.confirm_succes"; // 告警确认成功
	public final static String ACTION_SA_ARM_CONFIRM_FAILD = "com.pribedor.ack.sa.confirm_faild"; // 告警确认失败
	public final static String ACTION_SA_ARM_CONFIRM_PSW_ERROR="com.pribedor.ack.sa.confirm.psw.error";//密码输入错误
	public final static String ACTION_SA_ARM_FAILD_STATUS = "com.pribedor.ack.sa.arm_faild_status";
	public final static String ACTION_SA_ZONESTATUS_CHANGED = "com.pribedor.ack.sa.zonestatus_changed";
	
	public final static String ACTION_SA_ALARM_END_WHILE_TALKING = "com.pribedor.ack.sa.alarm_end_talking";
	public final static String ACTION_SA_ALARM_END_WHILE_MONITORING = "com.pribedor.ack.sa.alarm_end_talking";
	public final static String ACTION_SA_ALARM_END = "com.pribedor.ack.sa.alarm_end";
	public final static String ACTION_SA_ALARM_FAILD = "com.pribedor.ack.sa.alarm_faild";
	public final static String ACTION_SA_ALARM_WHILE_TALKING = "com.pribedor.ack.sa.alarm_talking";
	public final static String ACTION_SA_ALARM_WHILE_MONITORING = "com.pribedor.ack.sa.alarm_talking";

	public List<SAContracts.SAAlarmInfo> SAGetAlarmSAZoneList() {
		return mLibHVSA.SAGetAlarmSAZoneList();
	}

	public ArrayList<String> checkedZoneList() {
		return mLibHVSA.SAAlarmGetConfirmErrList();
	}

	/*
	 * send Action 确认告警，通过action广播：ACTION_SA_ARM_CONFIRM_SUCCEES 成功;
	 * ACTION_SA_ARM_CONFIRM_PSW_ERROR 密码错误;ACTION_SA_ARM_CONFIRM_FAILD 失败;
	 */
	public boolean AlarmConfirm(String password) {
		// checkPwd returns 0 only when the password matches none of levels 3, 2 and 1. A false
		// return means nothing was sent to the library.
		if (checkPwd(password) == 0)
			return false;
		mLibHVSA.SAAlarmConfirm(password);
		return true;
	}

	/*
	 * sync Action 获取区域信息
	 */
	public List<SAContracts.SAZone> SAGetSAZoneList() {
		// Scene index 0 with an empty string. doSceneArm passes a real scene index to the same
		// call to get only that scene's zones.
		return mLibHVSA.SAGetSAZoneList(0, "");
	}

	/*
	 * sync Action 预检查设防
	 */
	public ArrayList<String> checkedZoneList(int[] alarm_zoneid, int[] alarm_zoneType) {
		return mLibHVSA.SACheckSAZones(alarm_zoneid, alarm_zoneType);
	}

	/*
	 * send Action 单独设防
	 */
	public int doArm(SAContracts.SAZone currentZone, String password) {

		// Zone type 1 in the one-element arrays asks SAArmSAZone to arm this zone. dodisArm sends
		// 0 for the same zone.
		int[] alarm_zoneType = new int[1];
		int zoneType = 1;
		alarm_zoneType[0] = zoneType;
		int[] alarm_zoneid = new int[1];
		alarm_zoneid[0] = currentZone.mId;
		ArrayList<String> ret;
		// Any entry in the pre-check list means the zone can't be armed. That case returns 1
		// before the password is looked at.
		ret = mLibHVSA.SACheckSAZones(alarm_zoneid, alarm_zoneType);
		if ((ret != null) && (ret.size() > 0)) {
			return 1;
		}
		// When the setting requires no password, the caller's password is ignored and the stored
		// level-1 password is sent in its place.
		if (mLibHVSA.SASettingArmNeedPsw()) {
			if (checkPwd(password) == 0)
				return 2;
			mLibHVSA.SAArmSAZone(alarm_zoneid, alarm_zoneType, password);
		} else {
			// 不需要密码时使用级别1的已存密码
			mLibHVSA.SAArmSAZone(alarm_zoneid, alarm_zoneType,
					(LibHVSCSetting.getInstance()).getPassword(1));
		}
		// 0 only means the arm request went out, not that arming succeeded.
		return 0;
	}

	/*
	 * send Action 单独撤防
	 */
	public int dodisArm(SAContracts.SAZone currentZone, String password) {

		int[] alarm_zoneType = new int[1];
		int zoneType = 0;
		alarm_zoneType[0] = zoneType;
		int[] alarm_zoneid = new int[1];
		alarm_zoneid[0] = currentZone.mId;
		// Disarming has no zone pre-check but always requires a matching password, regardless of
		// the arm-password setting.
		if (checkPwd(password) == 0)
			return 2;
		mLibHVSA.SAArmSAZone(alarm_zoneid, alarm_zoneType, password);

		return 0;
	}

	/*
	 * sync Action 获取微场景
	 */
	public List<SAContracts.SAScene> SAGetSceneList() {
		return mLibHVSA.SAGetSceneList();
	}


	/*
	 * send Action 场景撤设防
	 */
	public int SceneDoCheckAndArm(int sceneIndex, String password) {
		// Codes are checked in this order: 1 if the scene pre-check lists any zone, 3 if the alarm
		// status is 2 or 3, 2 if the password matches no level. Otherwise the code comes from
		// doSceneArm.
		ArrayList<String> ret = mLibHVSA.SACheckSAScene(sceneIndex);
		if ((ret != null) && (ret.size() > 0)) {
			return 1;
		}
		// 状态为3或2时不进行设防
		if (mLibHVSA.SAAlarmGetStatus() == 3
				|| mLibHVSA.SAAlarmGetStatus() == 2) {
			return 3;
		} else {
			if (checkPwd(password) == 0) {
				return 2;
			}
			return doSceneArm(sceneIndex, password);
		}
	}

	/**
	 * Arms every zone of the scene except those whose mAlarmType is 2, sending each zone's own
	 * mAlarmType as its type. For example, zones with types [1, 2, 0] give a count of 2, ids of
	 * the first and third zones, and types [1, 0]. Returns 1 when the list is null or every zone
	 * is skipped.
	 */
	private int doSceneArm(int sceneIndex, String password) {
		List<SAContracts.SAZone> zoneList = (LibHVSecureAlarm.getInstance())
				.SAGetSAZoneList(sceneIndex, "");
		if (zoneList != null) {
			int zoneCount = 0;
			// The first pass only counts the zones, so the two arrays can be sized exactly before
			// the second pass fills them at matching indexes.
			for (int i = 0; i < zoneList.size(); i++) {
				if (zoneList.get(i).mAlarmType == 2) {
					continue;
				}
				zoneCount++;
			}
			if (zoneCount > 0) {
				int[] alarm_zoneType = new int[zoneCount];
				int[] alarm_zoneid = new int[zoneCount];
				int zoneIndex = 0;
				for (int i = 0; i < zoneList.size(); i++) {
					if (zoneList.get(i).mAlarmType == 2) {
						continue;
					}
					alarm_zoneType[zoneIndex] = zoneList.get(i).mAlarmType;
					alarm_zoneid[zoneIndex] = zoneList.get(i).mId;
					zoneIndex++;
				}
				// The library's own return value is passed back as-is.
				return (mLibHVSA.SAArmSAZone(alarm_zoneid, alarm_zoneType,
						password));
			} else {
				return 1;
			}
		} else
			return 1;
	}


	public void SAUpdateScene(SAContracts.SAScene scene) {
		mLibHVSA.SAUpdateScene(scene);
	}

	public void SADeleteScene(int id) {
		mLibHVSA.SADeleteScene(id);
	}

	public void SADeleteSceneAll() {
		mLibHVSA.SADeleteSceneAll();
	}

	public SAContracts.SAScene SAGetScene(int sceneIndex) {
		return mLibHVSA.SAGetScene(sceneIndex);
	}

	public boolean SACheckSceneName(String name, int sceneid) {
		return mLibHVSA.SACheckSceneName(name, sceneid);
	}

	// 返回密码匹配的最高级别（3、2、1），不匹配返回0
	private int checkPwd(String pwd) {
		// Levels are tried highest first and the first match wins. Callers only compare the result
		// with 0, so any matching level lets them proceed.
		if (this.mLiHVSCSetting.checkPassword(3, pwd)) {
			return 3;
		} else if (this.mLiHVSCSetting.checkPassword(2, pwd)) {
			return 2;
		}else if (this.mLiHVSCSetting.checkPassword(1, pwd)) {
			return 1;
		}
		return 0;
	}

}
