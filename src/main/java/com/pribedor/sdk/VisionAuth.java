/*
 * Wraps the login and presence calls of the shared Vision object behind a singleton and names the
 * broadcast actions for registration, presence and configuration change results. Each method first
 * checks that Vision is present; without it the method does nothing, or returns false or an empty
 * name.
 */
package com.pribedor.sdk;

import android.util.Log;

public class VisionAuth {
	private static final String TAG = "VSDK_AUTH";
	private static VisionAuth sInstance = null;

	private static Vision mVision = null;

    public static final String ACTION_REG_OK = "com.pribedor.ack.reg.ok";
    public static final String ACTION_REG_PSW_ERR = "com.pribedor.ack.reg.psw.err";
    public static final String ACTION_OFFLINE = "com.pribedor.ack.ui.offline";
    public static final String ACTION_ONLINE = "com.pribedor.ack.ui.online";
	public static final String ACTION_NOT_REG = "com.pribedor.ack.mobile.not.reg";
	public static final String ACTION_CONFIG_CHANGE_NOTIFY = "android.intent.action.config.change.notify";
	public static final String ACTION_CONFIG_CHANGE_SUCCESS = "android.intent.action.config.change";
	public static final String ACTION_CONFIG_CHANGE_FAILED = "android.intent.action.config.change.failed";
	
	private VisionAuth(Vision api) {
		Log.d(TAG, "VisionAuth");
		mVision = api;
	}

	public static VisionAuth getInstance() {
		if (sInstance == null) {
			mVision = Vision.getInstance();		
			sInstance = new VisionAuth(mVision);
		}
		return sInstance;
	}

	
	/**
	 * An empty account name is only logged and nothing is sent; the name must be non-null, since
	 * isEmpty is called on it.
	 */
	public void Register(String A, String P) {
	  	if (mVision != null) {
	  		if (A.isEmpty()) {
	  			Log.d(TAG, "Register error for userName is empty");
	  		}
	  		else
	  			mVision.Register(A, P);
  		}
	}
	
	public void Online() {
		if (mVision != null) {
			mVision.Online();
		}
	}

	public void Offline() {
		if (mVision != null) {
			mVision.Offline();
		}
	}

	/**
	 * Without a Vision object this reports offline.
	 */
	public boolean IsOnline() {
		if (mVision != null) {
			return mVision.IsOnline();
		}
		return false;
	}
	
	public String GetLoginName() {
		if (mVision != null) {
			return mVision.GetLoginName();
		}	
		return "";
	}

}
