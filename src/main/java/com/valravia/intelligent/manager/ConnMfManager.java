/*
 * Keeps the last-connected mainframe as Gson JSON in a private preferences file and caches the
 * parsed copy in mLast. setLast and clear write the preference, drop the cache so the next getLast
 * reads it again, and reset selectLocalAddress to the LAN side. getConnUrl builds the HTTPS base
 * URL from whichever address that flag selects. A fingerprint-login flag is kept in the same file.
 */
package com.valravia.intelligent.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.model.Mainframe;

/**
 * 最后连接的主机：保存在 SharedPreferences 中，重启后仍然有效
 */
public class ConnMfManager {

	private final static String PREFERENCES = "conn_mainframe_preferences";
	private static final String LAST = "last";
	private static final String FINGER_LOGIN = "finger_login";

	/**
	 * true: the mainframe is reached at its LAN address; false: at its internet address.
	 */
	public static boolean selectLocalAddress = true;

	/**
	 * Filled lazily by getLast; null means the next access reads preferences again.
	 */
	private static Mainframe.MainframeInfo mLast;

	/**
	 * Never null: before any login it is an empty info whose code and type are "".
	 */
	public static synchronized Mainframe.MainframeInfo getLast() {
		if (mLast == null) {
			String json = getSharedPreferences().getString(LAST, null);
			mLast = TextUtils.isEmpty(json) ? new Mainframe.MainframeInfo()
					: new Gson().fromJson(json, Mainframe.MainframeInfo.class);
			// Forcing code and type to non-null lets callers use equals or isEmpty on them without
			// null checks.
			if (mLast.getMainframeCode() == null) {
				mLast.setMainframeCode("");
			}
			if (mLast.getIcstype() == null) {
				mLast.setIcstype("");
			}
		}
		return mLast;
	}

	public static String getLastMainframeCode() {
		return getLast().getMainframeCode();
	}

	public static synchronized void setLast(Mainframe.MainframeInfo info) {
		// commit writes synchronously, so the new value is stored before the cache is dropped.
		getSharedPreferences().edit().putString(LAST, new Gson().toJson(info)).commit();
		mLast = null;
		selectLocalAddress = true;
	}

	public static synchronized void clear() {
		getSharedPreferences().edit().remove(LAST).commit();
		mLast = null;
		selectLocalAddress = true;
	}

	/**
	 * 主机接口地址：https://地址:端口/
	 */
	public static String getConnUrl() {
		Mainframe.MainframeInfo last = getLast();
		if (selectLocalAddress) {
			return "https://" + last.getLocalAddress() + ":" + last.getLocalPort() + "/";
		}
		return "https://" + last.getInternetAddress() + ":" + last.getInternetPort() + "/";
	}

	/**
	 * The mainframe is reached over the internet rather than the LAN.
	 */
	public static boolean getLastUseNet() {
		return !selectLocalAddress;
	}

	public static boolean getFingerLogin() {
		// Defaults to off when it was never set.
		return getSharedPreferences().getBoolean(FINGER_LOGIN, false);
	}

	/**
	 * 启动时指纹解锁（设置页开关）
	 */
	public static void setFingerLogin(boolean fingerLogin) {
		getSharedPreferences().edit().putBoolean(FINGER_LOGIN, fingerLogin).commit();
	}

	private static SharedPreferences getSharedPreferences() {
		return ApplicationContext.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
