// Stand-in for the door-intercom SDK's entry class Vision. The real class drives the native library hv_native, which
// registers this phone with the intercom server, keeps it online and rings it on a call; neither the library nor a
// server is here. This stand-in keeps the context given to start(), is never registered nor online, and answers
// Register with the "config change failed" broadcast (sent inside the app), which the register screen shows as a
// failed binding, since no server can confirm the code. Online/Offline change nothing. IsInsMode follows the LibHV
// stand-in (0).
package com.pribedor.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pribedor.visionint.jni.LibHV;

public class Vision {
	private static final String TAG = "VSDK";
	private static Vision sInstance;

	private Context mContext;

	private Vision() {
	}

	public static synchronized Vision getInstance() {
		if (sInstance == null) {
			sInstance = new Vision();
		}
		return sInstance;
	}

	public void start(Context context) {
		Log.d(TAG, "start");
		Context app = context.getApplicationContext();
		mContext = app != null ? app : context;
	}

	/** null until start has run. */
	public Context getContext() {
		return mContext;
	}

	public boolean IsOnline() {
		return false;
	}

	public boolean IsRegister() {
		return false;
	}

	public void Register(String account, String code) {
		Log.d(TAG, "Register " + account + ": no intercom server here");
		if (mContext == null) {
			return;
		}
		Intent intent = new Intent(VisionAuth.ACTION_CONFIG_CHANGE_FAILED);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	public void Online() {
		Log.d(TAG, "Online: no intercom server here");
	}

	public void Offline() {
		Log.d(TAG, "Offline");
	}

	public String GetLoginName() {
		return "";
	}

	public int IsInsMode() {
		return LibHV.getInstance().MoxIsInsMode() ? 1 : 0;
	}
}
