/*
 * Rebuilds the home-screen widget whenever this receiver gets a broadcast. When a mainframe code
 * is stored, devices for that mainframe are read from EntitySceneDB and wrapped as scene entries,
 * then the scenes with area 0 from SceneDB are added after them. Up to five entries fill fixed
 * slots, and each slot gets a PendingIntent aimed at its own AppWidgetOnclickBroadcastN receiver,
 * which runs the Scene it carries. With no stored code, only a not-logged-in title is shown.
 */
package com.valravia.intelligent.broadcast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.valravia.intelligent.R;
import com.valravia.intelligent.db.EntitySceneDB;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneRoomMode;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.widget.AppWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面入口widget更新界面的广播
 */
public class AppWidgetUpdateBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		updateWidget(context, intent);
	}

	/** 更新桌面 */
	private void updateWidget(Context context, Intent intent) {
		// Every call builds new RemoteViews, so each update redraws the whole widget.
		RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.app_widget_main);
        // All five slots start hidden, and only the slots that get an entry below are made
        // visible.
        views.setViewVisibility(R.id.app_widget_layout1, View.INVISIBLE);
        views.setViewVisibility(R.id.app_widget_layout2, View.INVISIBLE);
        views.setViewVisibility(R.id.app_widget_layout3, View.INVISIBLE);
        views.setViewVisibility(R.id.app_widget_layout4, View.INVISIBLE);
        views.setViewVisibility(R.id.app_widget_layout5, View.INVISIBLE);
        // An empty or null last mainframe code takes the not-logged-in branch.
        if(!TextUtils.isEmpty(ConnMfManager.getLastMainframeCode())){
        	List<Scene> sceneList = new ArrayList<>();
        	
        	//设备
        	EntitySceneDB entitySceneDB = new EntitySceneDB();
        	List<Device> entityList = entitySceneDB.getAll(ConnMfManager.getLastMainframeCode());
        	entitySceneDB.dispose();
        	// Each device becomes a SceneRoomMode whose scene id is the device id and whose entity
        	// flag is true, so icon choice and tap handling treat it as a device.
        	for(int i = 0;i < entityList.size();i++){
        		SceneRoomMode entity = new SceneRoomMode();
        		entity.setSceneId(entityList.get(i).getDeviceId());
        		entity.setAreaId(entityList.get(i).getAreaId());
        		entity.setMainframeCode(ConnMfManager.getLast().getMainframeCode());
        		entity.setName(entityList.get(i).getDeviceDes());
        		entity.setEntity(true);
        		sceneList.add(entity);
        	}

        	//情景
        	SceneDB sceneDB = new SceneDB();
        	// Scenes are appended after the devices, so devices take the first slots: with 3
        	// devices and 4 scenes, the slots show the 3 devices and then the first 2 scenes.
        	sceneList.addAll(sceneDB.getSceneByAreaId(ConnMfManager.getLastMainframeCode(), 0));
        	sceneDB.dispose();
        	
        	views.setTextViewText(R.id.app_widget_title, context.getResources().getString(R.string.app_widget_scene_title, ConnMfManager.getLast().getMainframeName()));
        	
        	for(int i=0;i<sceneList.size();i++){
        		Scene info = sceneList.get(i);
        		
        		// Devices share a fixed panel icon, while a scene's icon is looked up by name as
        		// its pic plus "_w"; a pic of "home" looks up "home_w".
        		int resId;
	        	if(info.isEntity()){
	        		resId = R.drawable.scene_icon_panel_w;
	        	}else{
	        		resId = AndroidUtil.getDrawableId(context,info.getPic() + "_w");
	        	}
	        	
	        	// Entry i goes into slot i+1 and to receiver class AppWidgetOnclickBroadcast(i+1).
	        	if(i == 0){
	        		views.setViewVisibility(R.id.app_widget_layout1, View.VISIBLE);
	                views.setImageViewResource(R.id.app_widget_image1, resId);
	                views.setTextViewText(R.id.app_widget_text1, info.getName());
	
	                Intent intent1 = new Intent(context,AppWidgetOnclickBroadcast1.class);
	                intent1.putExtra("info", info);
	                // All slots use request code 0, but their intents target different classes and
	                // so stay separate; FLAG_CANCEL_CURRENT replaces the slot's earlier intent so
	                // the new extra is used.
	                PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT);

	                views.setOnClickPendingIntent(R.id.app_widget_layout1, pendingIntent1);
	                
	        	}else if(i == 1){
	        		views.setViewVisibility(R.id.app_widget_layout2, View.VISIBLE);
	                views.setImageViewResource(R.id.app_widget_image2, resId);
	                views.setTextViewText(R.id.app_widget_text2, info.getName());
	
	                Intent intent2 = new Intent(context,AppWidgetOnclickBroadcast2.class);
	                intent2.putExtra("info", info);
	                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
	                
	                views.setOnClickPendingIntent(R.id.app_widget_layout2, pendingIntent2);
	                
	        	}else if(i == 2){
	        		views.setViewVisibility(R.id.app_widget_layout3, View.VISIBLE);
	                views.setImageViewResource(R.id.app_widget_image3, resId);
	                views.setTextViewText(R.id.app_widget_text3, info.getName());
	
	                Intent intent3 = new Intent(context,AppWidgetOnclickBroadcast3.class);
	                intent3.putExtra("info", info);
	                PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 0, intent3, PendingIntent.FLAG_CANCEL_CURRENT);
	                
	                views.setOnClickPendingIntent(R.id.app_widget_layout3, pendingIntent3);
	                
	        	}else if(i == 3){
	        		views.setViewVisibility(R.id.app_widget_layout4, View.VISIBLE);
	                views.setImageViewResource(R.id.app_widget_image4, resId);
	                views.setTextViewText(R.id.app_widget_text4, info.getName());
	
	                Intent intent4 = new Intent(context,AppWidgetOnclickBroadcast4.class);
	                intent4.putExtra("info", info);
	                PendingIntent pendingIntent4 = PendingIntent.getBroadcast(context, 0, intent4, PendingIntent.FLAG_CANCEL_CURRENT);
	                
	                views.setOnClickPendingIntent(R.id.app_widget_layout4, pendingIntent4);
	                
	        	}else if(i == 4){
	        		views.setViewVisibility(R.id.app_widget_layout5, View.VISIBLE);
	                views.setImageViewResource(R.id.app_widget_image5, resId);
	                views.setTextViewText(R.id.app_widget_text5, info.getName());
	
	                Intent intent5 = new Intent(context,AppWidgetOnclickBroadcast5.class);
	                intent5.putExtra("info", info);
	                PendingIntent pendingIntent5 = PendingIntent.getBroadcast(context, 0, intent5, PendingIntent.FLAG_CANCEL_CURRENT);
	                
	                views.setOnClickPendingIntent(R.id.app_widget_layout5, pendingIntent5);
	                // Leaving the loop after the fifth entry means that entries past index 4 are
	                // never shown.
	                break;	                
	        	}
	        }
        }else{
        	views.setTextViewText(R.id.app_widget_title, context.getResources().getString(R.string.app_widget_not_login_title));	
        }
        
		// Applies the views to every widget instance of the AppWidget provider.
		ComponentName componentName = new ComponentName(context, AppWidget.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		appWidgetManager.updateAppWidget(componentName, views);
	}
}
