/*
 * Wraps android.util.Log so that each call first checks the static mCurrentLevel; the default of 0
 * silences both methods.
 */
package cn.com.valrera.protocol.util;

import android.util.Log;

/**
 * 协议层日志。mCurrentLevel 0 不输出，1 输出错误，2 及以上也输出收发的数据包。
 */
public class AuxLog {
    public static int mCurrentLevel = 0;

    public static void d(String tag, String msg) {
        if (mCurrentLevel >= 2) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (mCurrentLevel >= 1) Log.e(tag, msg);
    }
}
