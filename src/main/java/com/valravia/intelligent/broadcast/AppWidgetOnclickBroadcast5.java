/*
 * Handles a tap on the fifth widget slot by reading the Scene from the "info" extra. It then
 * triggers the Scene through the matching ICSControl method for voice devices, other devices or
 * scenes.
 */
package com.valravia.intelligent.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.utils.ICSControl;

/**
 * 主界面入口5点击发送的广播
 */
public class AppWidgetOnclickBroadcast5 extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Scene info = (Scene) intent.getSerializableExtra("info");
		if(info != null){
			onclick(context,info);
		}
	}

	/**
	 * The same three-way split is used for every slot receiver.
	 */
	private void onclick(Context context, Scene info) {
		if (info.isEntity()) {
			if(info.isVoice()){
				ICSControl.ctrlVoiceScene(context, info, null);
			}else{
				ICSControl.ctrlEntityScene(context, info, null);
			}
		} else {
			ICSControl.ctrlScene(context, info, null);
		}
	}
}
