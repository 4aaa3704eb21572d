/*
 * Handles callbacks from the Tencent XG push SDK. Pass-through text messages carry a JSON payload
 * that Gson turns into a UserPush. The payload's type picks one of four flows: a forced logout, a
 * changed mainframe, an alarm, or a changed role. Each flow ends in a screen or a system
 * notification, and reply() then acknowledges the push to the server. The other callbacks mostly
 * just log, except successful registration, which stores the push token. Any exception in
 * onTextMessage is caught and logged, so a malformed payload is dropped without a reply.
 */
package com.valravia.intelligent.xinge;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.BaseActivity;
import com.valravia.intelligent.activities.LoginActivity;
import com.valravia.intelligent.activities.MainActivity;
import com.valravia.intelligent.activities.MainframeAlarmActivity;
import com.valravia.intelligent.activities.MainframeInfoChangedActivity;
import com.valravia.intelligent.activities.MainframeRoleChangedActivity;
import com.valravia.intelligent.activities.OtherLoginActivity;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.IpcDB;
import com.valravia.intelligent.db.MainframeDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedPrefManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.Alarm;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Ipc;
import com.valravia.intelligent.model.Mainframe;
import com.valravia.intelligent.model.UserPush;
import com.valravia.intelligent.utils.AndroidUtil;
import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MessageReceiver extends XGPushBaseReceiver {
	
	/** log tag */
	public static final String LogTag = "信鸽 MessageReceiver";

	// 透传消息
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// The custom content holds the JSON payload, and the push title is reused as the
		// notification text for type 2.
		String push = message.getCustomContent();
		String messageTitle = message.getTitle();
		Gson gson = new Gson();
		try {
			UserPush userPush = gson.fromJson(push, UserPush.class);
			// Gson returns null for null or empty input, so a message without custom content ends
			// here with no reply.
			if (userPush == null)
				return;
			// Types with no case (such as 3) go straight to reply, while the return statements
			// inside cases skip it.
			switch (userPush.getType()) {
			case 1:
				//被迫下线
				JSONObject obj = new JSONObject(userPush.getContent());
				// A type 1 payload without "time" does nothing here but is still acknowledged.
				if (!obj.isNull("time")) {
					// The stored user is cleared and push is unregistered before any UI step, so
					// both happen whether or not the app is in the foreground.
					SharedUserManager.clear();
					XGPushManager.unregisterPush(context);
					//判断时是否在前台运行
					if (AndroidUtil.isAppOnForeground(ApplicationContext.getInstance())) {
						
						
						
						//跳转的页面
						long time = obj.getLong("time");
						// FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an
						// activity and cannot otherwise start one.
						Intent it = new Intent();
						it.putExtra("start_time_key", time);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.setClass(context, OtherLoginActivity.class);
						context.startActivity(it);
					} else {
						//清除栈中所有的Activity,通知跳转到登录界面
						BaseActivity.clearAllAct();
						// In the background no screen opens at once; the user gets a notification
						// that leads to LoginActivity.
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(context, LoginActivity.class);
						String dropContent = context.getResources().getString(R.string.other_login_nf_drop_down);
						String title = context.getResources().getString(R.string.other_login_nf);
						AndroidUtil.showNotification(context, title, dropContent, intent);
					}
				}
				break;
			case 2:
				//主机信息被修改
				JSONObject changeInfo = new JSONObject(userPush.getContent());
				// Only the presence of mainframeCode is checked; its value is unused, and the push
				// title fills the notification title, the body and the "string" extra.
				if (!changeInfo.isNull("mainframeCode")) {
					Intent intent = new Intent();
					intent.setClass(context, MainframeInfoChangedActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("string", messageTitle);
					String dropContent = messageTitle;
					String title = messageTitle;
					AndroidUtil.showNotification(context, title, dropContent, intent);
				}
				break;
			case 4:
				// Type 4 content is an alarm record; if it parses to null the case ends but the
				// push is still acknowledged.
				Alarm.AlarmRecord record = gson.fromJson(userPush.getContent(), Alarm.AlarmRecord.class);
				if (record == null)
					break;
				//获取ipcList
				IpcDB db = new IpcDB();
				// The cameras in the same mainframe and area are attached to the record, and each
				// database object is disposed right after its query.
				List<Ipc.IpcInfo> ipcList = db.getIpcByAreaId(record.getMainframeCode(), record.getAreaId());
				db.dispose();
				record.setIpcList(ipcList);
				//获取MainframeInfo
				MainframeDB mainDB = new MainframeDB();
				Mainframe.MainframeInfo info = mainDB.getMainframeByKey(record.getMainframeCode());
				mainDB.dispose();
				// If the mainframe is unknown locally the method returns, so the alarm is neither
				// shown nor acknowledged.
				if (info == null)
					return;
				record.setMfInfo(info);
				Intent intent = new Intent();
				intent.putExtra("info", record);
				intent.setClass(context, MainframeAlarmActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The mainframe name is formatted into both the drop-down text and the title.
				String dropContent = context.getResources().getString(R.string.mainframe_alarm_nf_drop_down, info.getMainframeName());
				String title = context.getResources().getString(R.string.mainframe_alarm_nf, info.getMainframeName());
				AndroidUtil.showNotification(context, title, dropContent, intent);
				break;
			case 5:
				// Type 5 acts only for the mainframe last connected through ConnMfManager; for any
				// other code the return skips the reply.
				JSONObject mainframeJson = new JSONObject(userPush.getContent());
				if (!mainframeJson.isNull("mainframeCode")) {
					String mainframeCode = mainframeJson.getString("mainframeCode");
					if (!mainframeCode.equals(ConnMfManager.getLastMainframeCode())) 
						return;
					MainframeDB Mdb = new MainframeDB();
					// info, intent, dropContent and title are the variables declared in case 4,
					// since all cases share one switch scope.
					info = Mdb.getMainframeByKey(mainframeCode);
					Mdb.dispose();
					if (info == null) 
						return;
					
					intent= new Intent();
					intent.putExtra("info", info);
					intent.setClass(context, MainframeRoleChangedActivity.class);
					dropContent = context.getResources().getString(R.string.mainframe_role_changed_nf_drop_down, info.getMainframeName());
					title = context.getResources().getString(R.string.mainframe_role_changed_nf, info.getMainframeName());
					AndroidUtil.showNotification(context, title, dropContent, intent);
				}
				break;
			}
			// Reached only through a break, so the cases that return are never acknowledged.
			reply(context, userPush);
		} catch (Exception e) {
			Log.e(LogTag, e.getMessage());
		}
	}
	
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		// Calls with a missing context or result are ignored.
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action type 0 means the notification was opened and 2 means it was cleared; any other
		// value leaves text empty.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}
		// The toast shows the whole result for every action type.
		Toast.makeText(context, "广播接收到通知被点击:" + message.toString(), Toast.LENGTH_SHORT).show();
		String customContent = message.getCustomContent();
		// Custom content is optional; only its "key" field is read and logged, and a parse error
		// is printed rather than rethrown.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.w(LogTag,text);
	}
	
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		Log.w(LogTag, notifiShowedRlt.toString());
	}
	//注册回调
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		// A null result is ignored even when errorCode reports a failure.
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
			// Only a successful registration stores the token; a failure leaves any earlier token
			// in place.
			SharedPrefManager.setJPushToken(token);
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.w(LogTag+"--------onRegisterResult---------",text);
	}

	// 反注册回调
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		// Unregistration only logs its outcome.
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.w(LogTag, text);
	}

	// 设置tag回调
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		// The tag result is only logged, with the tag name quoted.
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.w(LogTag, text);
	}

	// 删除tag回调
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		// The tag-deletion result is only logged, in the same form as onSetTagResult.
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.w(LogTag, text);
	}
	
	/**
	 * Acknowledges a push to the server with task 50 and the push id; an id of 0 means there is
	 * nothing to acknowledge, and the outcome is only logged.
	 */
	private void reply(Context context, final UserPush userPush) {
		if (userPush.getId() == 0)
			return;
		ServerAsyncTaskManager.getInstance().executeTask(50, context, new ServerAsyncTaskManager.AsyncTaskListener() {
			
			@Override
			public void onSuccessListener(BaseModel object) {
				Log.i(LogTag, "回复推送成功！");
			}
			
			@Override
			public void onFailListener(BaseModel object) {
				Log.i(LogTag, "回复推送失败！");
			}
		}, userPush.getId());
	}
	
	/**
	 * Runs server task 7 with the mainframe code and the current user's id; on success the live
	 * MainActivity, if there is one, switches its mainframe connection, and on failure the error
	 * code is shown as a toast.
	 */
	private void getConfig(Mainframe.MainframeInfo info, final Context con) {
		ServerAsyncTaskManager.getInstance().executeTask(7, con, new ServerAsyncTaskManager.AsyncTaskListener() {
			
			@Override
			public void onSuccessListener(BaseModel model) {
				if (MainActivity.getInstance() != null) 
					MainActivity.getInstance().changeMainframeConn();
			}
			
			@Override
			public void onFailListener(BaseModel model) {
				AndroidUtil.showErrorToast(con, model.getCode());
			}
		}, info.getMainframeCode(), SharedUserManager.getUser().getId());
	}
	

}
