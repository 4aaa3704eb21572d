/*
 * Started service that owns one floating view and drives it from intent extras: an "action" string
 * of show or hide, plus serializable "list" and "info" device models. A show request that arrives
 * while a window is already showing only switches the camera being played.
 */
package com.lannevik;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valravia.intelligent.model.EzDevice;

import java.util.ArrayList;

public class EzLiveFloatService extends Service {
	private EzLiveFloatView mFloatingView;
	public static final String ACTION = "action";
	public static final String SHOW = "show";
	public static final String HIDE = "hide";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The view is created once per service instance, so show, switch and hide all act on the
		// same window.
		mFloatingView = new EzLiveFloatView(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent does nothing, and the default return value is passed on.
		if (intent != null) {
			String curAction = intent.getStringExtra(ACTION);
			if (SHOW.equals(curAction)) {
				if (!EzLiveFloatManager.isShowing()) {
					mFloatingView.show(
							(ArrayList<EzDevice.EzDeviceModel>) intent
									.getSerializableExtra("list"),
							(EzDevice.EzDeviceModel) intent
									.getSerializableExtra("info"));
				} else {
					mFloatingView.changeCameraPlay(((EzDevice.EzDeviceModel) intent.getSerializableExtra("info")));
				}
			} else if (HIDE.equals(curAction)) {
				mFloatingView.hide();
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}
}
