/*
 * Answers each system widget update by running the provider's default handling and then calling
 * MyAppUtil.updateAppWidget with the context.
 */
package com.valravia.intelligent.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.valravia.intelligent.utils.MyAppUtil;

/**
 * 桌面入口widget：界面由 AppWidgetUpdateBroadcast 填充（最多 5 个设备/情景）
 */
public class AppWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		MyAppUtil.updateAppWidget(context);
	}
}
