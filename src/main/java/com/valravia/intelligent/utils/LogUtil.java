package com.valravia.intelligent.utils;

import android.util.Log;

/**
 * 日志工具: thin wrapper over android.util.Log for the app's debug output.
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
