/*
 * Checks, on Android 6.0 (API 23) and later, whether the app may draw overlay windows by calling
 * Settings.canDrawOverlays through reflection. If it may not, the code shows a dialog whose
 * confirm button opens the system overlay-permission screen for this package. The result is one of
 * three int codes: OPEN when drawing is allowed or the API is older, OPENING when the dialog was
 * shown, and OPEN_ERROR when the reflective check fails or yields null, which also shows a toast.
 */
package com.valravia.intelligent.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 安卓权限使用的工具类
 */
public final class AndroidPermissionUtil {

	/**
	 * Throwing here blocks instantiation even through reflection, so only the static members are
	 * usable.
	 */
	private AndroidPermissionUtil() {
		throw new UnsupportedOperationException();
	}

	public static final int OPEN_ERROR = -1;
	public static final int OPEN = 1;
	public static final int OPENING = 2;

	/**
	 * 检查是否有 系统弹出窗口的权限.(这里都判断高于6.0的都要弹出)
	 *
	 * @return 返回是否打开
	 */
	public static int requestSystemAlertWindowPermission(Context context) {
		// Below API 23 overlay permission comes with installation, so OPEN is returned without any
		// check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Method canDrawOverlaysMethod = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
				// canDrawOverlays is static, so the reflective invoke gets null as its target.
				Boolean isOpen = (Boolean) canDrawOverlaysMethod.invoke(null, context);
				if (isOpen == null) {
					Toast.makeText(context, "无法正常开启悬浮窗", Toast.LENGTH_SHORT).show();
					return OPEN_ERROR;
				} else if (!isOpen) {
					// The dialog is built before its buttons so the button lambdas can capture the
					// final alertDialog reference.
					final AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage("请前往打开悬浮窗权限以正常使用应用程序")
							.create();
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
                        alertDialog.dismiss();
                    });
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (dialog, which) -> {
                        try {
                            // The action name is read from a static field, hence get(null).
                            Field filed = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                            Intent intent = new Intent(filed.get(null).toString());
                            // NEW_TASK lets startActivity work when the given Context is not an
                            // Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The "package:" URI makes the settings screen open on this app's
                            // entry.
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, "无法正常开启悬浮窗", Toast.LENGTH_SHORT).show();
                        }
					});
					alertDialog.show();
					// OPENING does not mean the permission is granted; the settings screen reports
					// nothing back, so the caller has to call this method again later.
					return OPENING;
				} else {
					return OPEN;
				}
			} catch (Exception e) {
				Toast.makeText(context, "无法正常开启悬浮窗", Toast.LENGTH_SHORT).show();
				return OPEN_ERROR;
			}
		} else {
			return OPEN;
		}
	}

}
