/*
 * Receives JPush broadcasts and logs each one with all its extras. Only custom messages lead to
 * further work. onTextMessage parses the message JSON into a UserPush and switches on its type.
 * Depending on whether the app is in the foreground, it either starts a screen directly or posts a
 * notification. Types 3 and 5 log the user out when the pushed mainframe code equals
 * ConnMfManager's last mainframe code, and type 6 handles only that matching code. Types 5, 6 and
 * 7 resolve the mainframe through MainframeDB and drop the message when it is unknown. Any
 * exception raised while handling a message is caught and logged.
 */
package com.valravia.intelligent.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.BaseActivity;
import com.valravia.intelligent.activities.DoorLockOpenAlarmActivity;
import com.valravia.intelligent.activities.LoginActivity;
import com.valravia.intelligent.activities.MainActivity;
import com.valravia.intelligent.activities.MainframeAlarmActivity;
import com.valravia.intelligent.activities.MainframeConfigChangedActivity;
import com.valravia.intelligent.activities.MainframeInfoChangedActivity;
import com.valravia.intelligent.activities.MainframeRoleChangedActivity;
import com.valravia.intelligent.activities.MainframeRoleDeletedActivity;
import com.valravia.intelligent.activities.OtherLoginActivity;
import com.valravia.intelligent.db.MainframeDB;
import com.valravia.intelligent.db.NotCheckedAlarmDB;
import com.valravia.intelligent.fragment.MyRoomFragment;
import com.valravia.intelligent.manager.AppManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.MfMessageManager;
import com.valravia.intelligent.model.AlarmPush;
import com.valravia.intelligent.model.DoorLockUsers;
import com.valravia.intelligent.model.Mainframe;
import com.valravia.intelligent.model.OpenDoor;
import com.valravia.intelligent.model.UserPush;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.DateFormatUtil;
import com.valravia.intelligent.utils.MyAppUtil;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class Receiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle formats every extra before the action is checked, so unhandled actions are
		// logged in full too.
		Log.w(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		// Of all these branches, only ACTION_MESSAGE_RECEIVED hands off to onTextMessage; every
		// other branch only writes a log line.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.w(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.w(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

			// onTextMessage reads both EXTRA_MESSAGE (the JSON body) and EXTRA_TITLE (used as
			// notification text) from this same bundle.
			onTextMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.w(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.w(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.w(TAG, "[MyReceiver] 用户点击打开了通知");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.w(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// The connection state is read from the intent itself, defaulting to false when the
			// extra is absent.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.w(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each key is read with the getter matching its type: the notification id as int, the
		// connection change as boolean, EXTRA_EXTRA expanded as JSON, and anything else as a
		// string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra string is skipped with an info log instead of being parsed, and
				// continue moves on to the next key.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					// Each top-level field of the extra JSON becomes its own line under the bundle
					// key. For example, {"a":1,"b":"x"} yields "value: [a - 1]" and "value: [b -
					// x]".
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey
								+ " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A parse failure only drops the output for this key; the loop still formats
					// the remaining keys.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/*处理自定义消息*/
	private void onTextMessage(Context context, Bundle bundle) {
		// The message is expected to be UserPush JSON whose content field is itself a JSON string,
		// parsed again per type below.
		String string = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String notificationTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
		Gson gson = new Gson();
		try {
			// Gson returns null for null or empty input, which the null check turns into a silent
			// no-op.
			UserPush info = gson.fromJson(string, UserPush.class);
			if (info != null) {
				String content = info.getContent();
				// The type selects the action; unlisted types fall through to default and are
				// ignored.
				switch (info.getType()) {
				// 账户登出
				case 1:

					// Logout happens only when content has a non-null "time". It runs before the
					// foreground check, so it happens in both branches.
					JSONObject jsonObject = new JSONObject(content);
					if (!jsonObject.isNull("time")) {
							MyAppUtil.userExit(context);
						if (AndroidUtil.isAppOnForeground(ApplicationContext.getInstance())) {
							// The server-supplied time is passed on to OtherLoginActivity as
							// "start_time_key".
							long time = jsonObject.getLong("time");
							Intent intent = new Intent();
							intent.putExtra("start_time_key", time);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(context, OtherLoginActivity.class);
							context.startActivity(intent);
						} else {
							/*软件退到后台*/
							BaseActivity.clearAllAct();

							// In the background, all activities are cleared first, and the
							// notification leads to LoginActivity rather than OtherLoginActivity.
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(context, LoginActivity.class);

							Resources r = context.getResources();
							String dropDownName = r
									.getString(R.string.other_login_nf_drop_down);
							AndroidUtil.showNotification(
									context,
									context.getResources().getString(
											R.string.other_login_nf),
									dropDownName, intent);
						}
					}
					break;
				// 主机信息改变
				case 2:
					// Type 2 changes no state; it only shows the info-changed screen, with the
					// push title passed as "string".
					if (AndroidUtil.isAppOnForeground(ApplicationContext.getInstance())) {
						Intent	intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("string", notificationTitle);
						intent.setClass(context,
								MainframeInfoChangedActivity.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("string", notificationTitle);
						intent.setClass(context,
								MainframeInfoChangedActivity.class);
						AndroidUtil.showNotification(context, notificationTitle, notificationTitle, intent);
					}
					break;
				// 主机配置改变
				case 3:
					// jsonObject is the variable declared in case 1, since all cases of a switch
					// share one scope.
					jsonObject = new JSONObject(content);
					if (!jsonObject.isNull("mainframeCode")) {
						String code = jsonObject.getString("mainframeCode");
						// Only a change to the last connected mainframe logs the user out. For any
						// other code, a notification is posted even if the app is in the
						// foreground.
						if(code.equals(ConnMfManager.getLastMainframeCode())) {
							MyAppUtil.userExitNotLoading(context);
							BaseActivity.clearAllAct();
							if (AndroidUtil.isAppOnForeground(ApplicationContext.getInstance())) {
								Intent	intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("string", notificationTitle);
								intent.putExtra("info", code);
								intent.setClass(context,
										MainframeConfigChangedActivity.class);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(context,
										MainframeConfigChangedActivity.class);
								intent.putExtra("string", notificationTitle);
								intent.putExtra("info", code);
								AndroidUtil.showNotCancelNotification(context, notificationTitle, notificationTitle, intent);
							}
						} else {
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(context,
										MainframeConfigChangedActivity.class);
								intent.putExtra("string", notificationTitle);
								intent.putExtra("info", code);
								AndroidUtil.showNotCancelNotification(context, notificationTitle, notificationTitle, intent);
						}
					}
					break;
				case 4:
					// The alarm is passed whole as the "info" extra. Every alarm ends in a
					// notification, never a directly started screen.
					AlarmPush alarmPush = gson.fromJson(content, AlarmPush.class);
					if (alarmPush != null) {
						// Type 101 opens MainActivity. Any other type is first recorded in
						// NotCheckedAlarmDB, keyed by mainframe code and alarm time, then opens
						// MainframeAlarmActivity.
						if (alarmPush.getAlarmType() == 101) {
							// 类型 101 的报警打开主界面，其余记为未查看报警
							Intent	intent = new Intent();
							intent.putExtra("info", alarmPush);
							intent.setClass(context, MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							AndroidUtil.showNotification(context, notificationTitle, notificationTitle, intent);
						} else {
							NotCheckedAlarmDB.addNotCheckAlarm(alarmPush.getMainframeCode(), alarmPush.getAlarmTime());
							Intent	intent = new Intent();
							intent.putExtra("info", alarmPush);
							intent.setClass(context, MainframeAlarmActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							AndroidUtil.showNotification(context, notificationTitle, notificationTitle, intent);
						}
					}
					break;
				case 5:
					jsonObject = new JSONObject(content);
					if (!jsonObject.isNull("mainframeCode")) {
						String code = jsonObject.getString("mainframeCode");
						// The DB is disposed before mfInfo is used. An unknown code makes the
						// return leave onTextMessage with nothing shown.
						MainframeDB db = new MainframeDB();
						Mainframe.MainframeInfo mfInfo = db.getMainframeByKey(code);
						db.dispose();
						if (mfInfo == null)
							return;
					
						Resources r = context.getResources();
						// Both the title and the drop-down text take the mainframe name as a
						// format argument.
						String s = r.getString(R.string.mainframe_role_changed_nf_drop_down,
								mfInfo.getMainframeName());
						String title = r.getString(R.string.mainframe_role_changed_nf, mfInfo.getMainframeName());
						// Same split as type 3: a matching code logs out and clears activities,
						// while any other code only gets a notification.
						if(code.equals(ConnMfManager.getLastMainframeCode())) {
							MyAppUtil.userExitNotLoading(context);
							BaseActivity.clearAllAct();
							if (AndroidUtil.isAppOnForeground(ApplicationContext.getInstance())) {
								Intent	intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("info", mfInfo);
								intent.setClass(context,
										MainframeRoleChangedActivity.class);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(context,
										MainframeRoleChangedActivity.class);
								intent.putExtra("info", mfInfo);
								AndroidUtil.showNotCancelNotification(context, title, s, intent);
							}
						} else {
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(context,
										MainframeRoleChangedActivity.class);
								intent.putExtra("info", mfInfo);
								AndroidUtil.showNotCancelNotification(context, title, s, intent);
						}
					}
					break;
				case 6:
					jsonObject = new JSONObject(content);
					if (!jsonObject.isNull("mainframeCode")) {
						String code = jsonObject.getString("mainframeCode");
						// Unlike type 5, the match is checked before the DB lookup, so a push for
						// any other mainframe is ignored entirely.
						if (code.equals(ConnMfManager.getLastMainframeCode())) {
							MainframeDB db = new MainframeDB();
							Mainframe.MainframeInfo mfInfo = db.getMainframeByKey(code);
							db.dispose();
							if (mfInfo == null)
								return;

							Resources r = context.getResources();
							String s = r.getString(R.string.mainframe_role_deleted_nf_drop_down,
									mfInfo.getMainframeName());
							String title = r.getString(R.string.mainframe_role_deleted_nf, mfInfo.getMainframeName());
							if(code.equals(ConnMfManager.getLastMainframeCode())) {
								MyAppUtil.userExitNotLoading(context);
								BaseActivity.clearAllAct();
								if (AndroidUtil.isAppOnForeground(ApplicationContext.getInstance())) {
									Intent	intent = new Intent();
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("info", mfInfo);
									intent.setClass(context,
											MainframeRoleDeletedActivity.class);
									context.startActivity(intent);
								} else {
									Intent intent = new Intent();
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setClass(context,
											MainframeRoleDeletedActivity.class);
									intent.putExtra("info", mfInfo);
									AndroidUtil.showNotCancelNotification(context, title, s, intent);
								}
							} else {
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(context,
										MainframeRoleDeletedActivity.class);
								intent.putExtra("info", mfInfo);
								AndroidUtil.showNotCancelNotification(context, title, s, intent);
							}
						}
					}
					break;
				case 7:
					// Content is parsed as a door-open record; a null result skips the whole case.
					OpenDoor.OpenDoorRecord doorRecord = gson.fromJson(content,
							OpenDoor.OpenDoorRecord.class);
					if (doorRecord != null) {
						// The new-message mark and the room fragment refresh happen before the
						// mainframe lookup, so they apply even if the notification is later
						// dropped for an unknown mainframe.
						MfMessageManager.setNewMessage(doorRecord.getMainframeCode());
						if (MyRoomFragment.getInstance() != null)
							MyRoomFragment.getInstance().changeMessageStatus();
						MainframeDB db = new MainframeDB();
						Mainframe.MainframeInfo mfi = db.getMainframeByKey(doorRecord
								.getMainframeCode());
						db.dispose();
						if (mfi == null)
							return;
						// The resolved mainframe info travels inside the record to
						// DoorLockOpenAlarmActivity.
						doorRecord.setMfInfo(mfi);
						Intent	intent = new Intent();
						intent.putExtra("info", doorRecord);
						intent.setClass(context, DoorLockOpenAlarmActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Only hour and minute of the open time go into the text, e.g. "14:05".
						String time = DateFormatUtil.long2DateString(
								doorRecord.getOpenTime(), "HH:mm");
						// An improper-open record selects the coerce alarm string; any other type
						// uses the normal open string. In both cases, the title and body are the
						// same formatted text.
						if (doorRecord.getOpenType() == DoorLockUsers.DOOR_LOCK_USER_IMPROPER_OPEN) {
							String title = context.getResources().getString(R.string.mainframe_open_door_coerce_alarm_nf,
									doorRecord.getUserName(), time, mfi.getMainframeName());
							AndroidUtil.showNotification(context, context.getResources().getString(R.string.mainframe_open_door_coerce_alarm_nf,
									doorRecord.getUserName(), time, mfi.getMainframeName()), title, intent);
						} else {
							String title = context.getResources().getString(R.string.mainframe_open_door_alarm_nf,
									doorRecord.getUserName(), time, mfi.getMainframeName());
							AndroidUtil.showNotification(context, context.getResources().getString(R.string.mainframe_open_door_alarm_nf,
									doorRecord.getUserName(), time, mfi.getMainframeName()), title, intent);
						}
						// The flag is set only after a notification has been posted for a known
						// mainframe.
						AppManager.HAVE_NEW_DOOR_OPEN_MESSAGE=true;
					}
					break;
				default:
					
				}
			}
		} catch (Exception e) {
			// Any parse, JSON or lookup exception from any case ends handling of this message here
			// with an error log.
			Log.e(TAG, e.getMessage());
		}
	}
}
