/*
 * Static helpers that call the server: a sign-in check, a silent mainframe list refresh, an
 * upgrade check, and a launcher shortcut. sign and checkUpgrade both end in showUpgrade, which
 * turns the reply's needUpdate and compleUpdate flags into a confirm dialog. Confirming starts
 * UpgradeApkService; cancelling a forced update closes the Activity. sign and getUserMainframes
 * send nothing while the stored user id is 0. Two public mutable static fields hold app-wide
 * state.
 */
package com.valravia.intelligent.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.OtherLoginActivity;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.MainframeVerDB;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.CheckUpgrade;
import com.valravia.intelligent.model.MainframeVer;
import com.valravia.intelligent.model.Sign;
import com.valravia.intelligent.service.UpgradeApkService;

/**
 * 应用级操作：签到、刷新主机列表、检查升级、桌面快捷方式
 */
public class AppManager {

	// 应用退到后台的时间，0 表示在前台
	public static long TASK_TO_BACK_TIME = 0;
	// 有新的开门记录
	public static boolean HAVE_NEW_DOOR_OPEN_MESSAGE = false;

	/**
	 * 签到：登录在其他设备时提示，有新版本时提示升级
	 */
	public static void sign(final Context context) {
		// A user id of 0 means no logged-in user, so no request is sent.
		int userId = SharedUserManager.getUser().getId();
		if (userId == 0) {
			return;
		}
		String code = ConnMfManager.getLastMainframeCode();
		// The mainframe's stored pcct update time is read from the local DB, and the DB handle is
		// disposed right away. A missing record or a null time falls back to an empty string, so
		// the server argument is never null.
		MainframeVerDB db = new MainframeVerDB();
		MainframeVer ver = db.getMainframeVer(code);
		db.dispose();
		String pcctUpdTime = ver == null || ver.getPcctUpdTime() == null ? "" : ver.getPcctUpdTime();

		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.SIGN, context,
				new ServerAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(BaseModel result) {
						Sign sign = (Sign) result;
						// A non-empty other-login time means the account was used elsewhere; the
						// upgrade prompt is skipped in that case.
						if (!TextUtils.isEmpty(sign.getOtherLoginTime())) {
							Intent intent = new Intent(context, OtherLoginActivity.class);
							intent.putExtra("string", sign.getOtherLoginTime());
							// NEW_TASK is needed because context may not be an Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							showUpgrade(context, sign.getNeedUpdate(), sign.getCompleUpdate(), sign.getUpdateUrl(), sign.getMsg());
						}
					}

					@Override
					public void onFailListener(BaseModel result) {
					}
				}, userId, SharedPrefManager.getJPushToken(context), code, pcctUpdTime);
	}

	/**
	 * 刷新用户的主机列表（不显示加载框）
	 */
	public static void getUserMainframes(Context context) {
		if (SharedUserManager.getUser().getId() == 0) {
			return;
		}
		// No listener is passed, so this method reacts to nothing itself.
		ServerAsyncTaskManager.getInstance().executeTask(
				ServerAsyncTaskManager.Task.GET_USER_MAINFRAMES_NOT_LOADING, context, null,
				SharedUserManager.getUser().getPhone());
	}

	/**
	 * 检查升级
	 */
	public static void checkUpgrade(final Context context) {
		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.CHECK_UPGRADE, context,
				new ServerAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(BaseModel result) {
						CheckUpgrade upgrade = (CheckUpgrade) result;
						showUpgrade(context, upgrade.getNeedUpdate(), upgrade.getCompleUpdate(),
								upgrade.getUpdateUrl(), upgrade.getHint());
					}

					@Override
					public void onFailListener(BaseModel result) {
					}
				});
	}

	/**
	 * needUpdate 1: a new version can be downloaded; compleUpdate 1: it must be, so cancel
	 * closes the screen.
	 */
	private static void showUpgrade(final Context context, int needUpdate, final int compleUpdate,
			final String updateUrl, String hint) {
		// Example: needUpdate 1 with a URL shows the dialog. needUpdate 0, an empty URL, or an
		// Activity that is finishing returns at once, so no dialog opens over a closing screen.
		if (needUpdate != 1 || TextUtils.isEmpty(updateUrl)
				|| (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		ConfirmDialog dialog = new ConfirmDialog(context);
		// An empty server hint falls back to the bundled download message.
		dialog.setTitleText(TextUtils.isEmpty(hint) ? context.getString(R.string.download_new_app_hint) : hint);
		dialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
			@Override
			public void onOKBtnClick(Dialog dialog) {
				dialog.dismiss();
				Intent intent = new Intent(context, UpgradeApkService.class);
				intent.putExtra(UpgradeApkService.UPDATEURL, updateUrl);
				// The download is handed to UpgradeApkService, with the URL as an extra.
				context.startService(intent);
			}

			@Override
			public void onCancelBtnClick(Dialog dialog) {
				dialog.dismiss();
				// Example: compleUpdate 1 with an Activity context closes that Activity on cancel.
				// With compleUpdate 0, or with a non-Activity context, cancel only dismisses the
				// dialog.
				if (compleUpdate == 1 && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 创建桌面快捷方式
	 */
	public static void addShortcut(Context context, Class<?> cls) {
		// Uses the launcher's install-shortcut broadcast. The shortcut opens cls through a
		// MAIN/LAUNCHER intent and is labelled with the app name and logo.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(context, cls);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.logo));
		context.sendBroadcast(shortcut);
	}
}
