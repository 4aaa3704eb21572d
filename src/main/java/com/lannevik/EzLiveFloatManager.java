/*
 * Lazily created singleton that adds, moves and removes a view through the system window manager.
 * Each failure prints its stack trace and comes back as false. A static flag records whether a
 * view was last added or removed, and the service reads it to choose between showing the window
 * and switching cameras.
 */
package com.lannevik;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class EzLiveFloatManager {
	private WindowManager mWindowManager;
	private static EzLiveFloatManager mInstance;
	private Context mContext;
	private static boolean isShowing;
	/**
	 * Only the first caller's context is kept, and later contexts are ignored; creation is not
	 * synchronized.
	 */
	public static EzLiveFloatManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new EzLiveFloatManager(context);
		}
		return mInstance;
	}

	private EzLiveFloatManager(Context context) {
		mContext = context;
		mWindowManager = (WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public static boolean isShowing() {
		return isShowing;
	}
	protected boolean addView(View view, WindowManager.LayoutParams params) {
		try {
			mWindowManager.addView(view, params);
			// The flag becomes true only after the add succeeds, so a failed add leaves it false.
			isShowing = true;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected boolean removeView(View view) {
		try {
			mWindowManager.removeView(view);
			// The flag is cleared only after a successful removal, so a failed removal leaves it
			// true.
			isShowing = false;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected boolean updateView(View view, WindowManager.LayoutParams params) {
		try {
			mWindowManager.updateViewLayout(view, params);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
