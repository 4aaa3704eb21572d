/*
 * Writes each message to Logcat at info level and also appends it, prefixed with a local
 * "yyyy-MM-dd HH:mm:ss" timestamp, as one UTF-8 line to local.log in the app's files directory.
 * The file is opened and closed on every call, so no handle is kept between messages.
 */
package com.valravia.intelligent.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地日志：写入 Logcat，并追加到应用私有目录下的 local.log
 */
public class LocalLogger {

	private static final String TAG = "LocalLogger";
	private static final String FILE_NAME = "local.log";

	private Context mContext;

	public LocalLogger(Context context) {
		// The application context is kept when available, so the logger does not hold on to an
		// Activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void log(String msg) {
		Log.i(TAG, msg);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		FileOutputStream out = null;
		try {
			// Append mode (true) keeps earlier lines, and the file is created on the first write.
			out = new FileOutputStream(new File(mContext.getFilesDir(), FILE_NAME), true);
			out.write((time + " " + msg + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			Log.w(TAG, "write " + FILE_NAME + " failed", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
