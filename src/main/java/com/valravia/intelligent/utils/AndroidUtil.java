package com.valravia.intelligent.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StatFs;
import android.os.StrictMode;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.model.BaseModel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Android 相关的工具类：提示、资源、通知、网络、震动铃声、拍照裁剪、图片等
 */
public class AndroidUtil {

	/** Side in px of the cropped head picture; small enough to come back in the result intent. */
	private static final int CROP_SIZE = 200;

	/** 通知渠道（Android 8.0 及以上） */
	private static final String NOTIFICATION_CHANNEL_ID = "com.valravia.intelligent.notice";

	/** 按钮震动时长（毫秒） */
	private static final long BUTTON_VIBRATE_MS = 40;

	private static final String PREFS_NAME = "android_util";
	private static final String KEY_UNIQUENESS = "uniqueness";

	/** 只允许字母、数字、汉字 */
	private static final Pattern INPUT_PATTERN = Pattern
			.compile("^[a-zA-Z0-9\u3400-\u4dbf\u4e00-\u9fa5\uf900-\ufaff]+$");
	/** 汉字 */
	private static final Pattern HANZI_PATTERN = Pattern
			.compile("[\u3400-\u4dbf\u4e00-\u9fa5\uf900-\ufaff]");

	/** Last notification id handed out; seeded from the clock so a restart does not reuse ids. */
	private static int sNotificationId = (int) (System.currentTimeMillis() / 1000 % 1000000);
	/** Id of the last notification posted, for cancelNotification(Context). */
	private static int sLastNotificationId = 0;

	/** 来电铃声 */
	private static MediaPlayer sRingPlayer;

	// Toast

	/**
	 * 显示字符串资源提示
	 */
	public static void showToast(Context context, int resId) {
		if (context == null) {
			return;
		}
		showToast(context, context.getString(resId));
	}

	/**
	 * 显示提示
	 *
	 * On a thread without a Looper the toast is posted to the main thread, so callers on worker
	 * threads do not crash. A thread that called Looper.prepare() (as CatchExceptionUtil does)
	 * shows it directly.
	 */
	public static void showToast(Context context, final String msg) {
		if (context == null || msg == null) {
			return;
		}
		final Context appContext = context.getApplicationContext() != null
				? context.getApplicationContext() : context;
		if (Looper.myLooper() == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 按错误码提示：字符串资源 "server_error_" + code，没有时提示 server_connection_failure
	 *
	 * Codes that name no resource, including negative ones, fall back to the generic text.
	 */
	public static void showErrorToast(Context context, int code) {
		if (context == null) {
			return;
		}
		int resId = getStringId(context, "server_error_" + code);
		if (resId == 0) {
			resId = R.string.server_connection_failure;
		}
		showToast(context, resId);
	}

	/**
	 * 按返回结果的错误码提示；null 时提示 server_connection_failure
	 */
	public static void showErrorToast(Context context, BaseModel model) {
		if (model == null) {
			showToast(context, R.string.server_connection_failure);
		} else {
			showErrorToast(context, model.getCode());
		}
	}

	// 资源

	/**
	 * 按名字取 drawable 资源 id，不存在时为 0
	 */
	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	/**
	 * 按名字取 string 资源 id，不存在时为 0
	 */
	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	/**
	 * 按名字取 id 资源 id（如 "video_custom1"），不存在时为 0
	 */
	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	private static int getIdentifier(Context context, String name, String type) {
		Context con = context != null ? context : ApplicationContext.getInstance();
		if (con == null || TextUtils.isEmpty(name)) {
			return 0;
		}
		return con.getResources().getIdentifier(name, type, con.getPackageName());
	}

	/**
	 * 读取 assets 下的文本文件，读取失败时返回 ""
	 *
	 * Lines are joined without their line breaks: the E-ink picture files hold comma-separated
	 * hex bytes that are split at "," and parsed, and a line break would spoil a token.
	 */
	public static String getAssetsFile2String(String assetPath) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			InputStream in = ApplicationContext.getInstance().getAssets().open(assetPath);
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	// 通知

	/**
	 * 显示通知，点击后打开 target 并自动消失
	 *
	 * The notification id is put into target as the int extra "id", so the opened screen can
	 * cancel the notification with cancelNotification(context, id).
	 */
	public static void showNotification(Context context, String title, String content,
			Intent target) {
		notify(context, title, content, target, false);
	}

	/**
	 * 显示不能被清除的通知（常驻），由打开的界面用 "id" 取消
	 */
	public static void showNotCancelNotification(Context context, String title, String content,
			Intent target) {
		notify(context, title, content, target, true);
	}

	/**
	 * 取消指定 id 的通知
	 */
	public static void cancelNotification(Context context, int id) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancel(id);
		}
	}

	/**
	 * 取消最近一次显示的通知
	 */
	public static void cancelNotification(Context context) {
		if (sLastNotificationId != 0) {
			cancelNotification(context, sLastNotificationId);
		}
	}

	private static synchronized int nextNotificationId() {
		sNotificationId++;
		if (sNotificationId <= 0) {
			sNotificationId = 1;
		}
		return sNotificationId;
	}

	private static void notify(Context context, String title, String content, Intent target,
			boolean notCancel) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		int id = nextNotificationId();
		target.putExtra("id", id);
		// The activity starts from outside any task when the notification is tapped.
		target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		// The id is also the request code, so each notification keeps its own extras.
		PendingIntent pi = PendingIntent.getActivity(context, id, target, flags);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			createNotificationChannel(context, nm);
			builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setPriority(Notification.PRIORITY_HIGH);
		}
		builder.setSmallIcon(R.drawable.logo)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(content)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pi)
				.setStyle(new Notification.BigTextStyle().bigText(content));
		if (notCancel) {
			builder.setOngoing(true).setAutoCancel(false);
		} else {
			builder.setAutoCancel(true);
		}
		Notification notification = builder.build();
		if (notCancel) {
			notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		}
		nm.notify(id, notification);
		sLastNotificationId = id;
	}

	private static void createNotificationChannel(Context context, NotificationManager nm) {
		if (Build.VERSION.SDK_INT < 26 || nm.getNotificationChannel(NOTIFICATION_CHANNEL_ID) != null) {
			return;
		}
		NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
				context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
		channel.enableVibration(true);
		channel.enableLights(true);
		nm.createNotificationChannel(channel);
	}

	// 应用信息

	/**
	 * 应用是否在前台
	 *
	 * True when this process is reported with IMPORTANCE_FOREGROUND, i.e. one of its activities
	 * is visible. Switching between the app's own screens keeps it true; pressing Home makes it
	 * false once the system has lowered the importance. When the process list is not available
	 * the app's most recent task is checked for one of our activities on top.
	 */
	public static boolean isAppOnForeground(Context context) {
		if (context == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		String packageName = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null && !processes.isEmpty()) {
			// The main process carries the package name; a push receiver running in another of
			// the app's processes still asks about the screens of the main one.
			ActivityManager.RunningAppProcessInfo mine = null;
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (packageName.equals(info.processName)) {
					mine = info;
					break;
				}
				if (info.pid == Process.myPid()) {
					mine = info;
				}
			}
			return mine != null
					&& mine.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		}
		try {
			@SuppressWarnings("deprecation")
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
				return packageName.equals(tasks.get(0).topActivity.getPackageName());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 应用版本名（versionName），取不到时为 ""
	 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 设备唯一标识（ANDROID_ID），不会为 null
	 *
	 * When the system has no ANDROID_ID a random id is made once and kept in the preferences, so
	 * the value stays the same across starts.
	 */
	public static String getUniqueness(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		id = sp.getString(KEY_UNIQUENESS, null);
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_UNIQUENESS, id).apply();
		}
		return id;
	}

	/**
	 * 系统语言是否为中文
	 */
	public static boolean isZh(Context context) {
		Locale locale;
		if (Build.VERSION.SDK_INT >= 24) {
			locale = context.getResources().getConfiguration().getLocales().get(0);
		} else {
			locale = context.getResources().getConfiguration().locale;
		}
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return "zh".equals(locale.getLanguage());
	}

	// 输入检查

	/**
	 * 输入框内容（去掉首尾空格后）是否为空
	 */
	public static boolean editIsEmpty(EditText edit) {
		return edit == null || TextUtils.isEmpty(edit.getText().toString().trim());
	}

	/**
	 * 输入框内容（去掉首尾空格后）是否只含字母、数字、汉字
	 */
	public static boolean checkEditTextInput(EditText edit) {
		return edit != null && checkEditTextInputString(edit.getText().toString());
	}

	/**
	 * 输入框内容是否不含汉字（密码、主机编码）
	 */
	public static boolean checkEditTextInputNotHanzi(EditText edit) {
		return edit != null && !HANZI_PATTERN.matcher(edit.getText().toString()).find();
	}

	/**
	 * 字符串（去掉首尾空格后）是否只含字母、数字、汉字；空串不通过
	 */
	public static boolean checkEditTextInputString(String str) {
		return str != null && INPUT_PATTERN.matcher(str.trim()).matches();
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 震动、铃声

	/**
	 * 按钮点击的短震动
	 */
	@SuppressWarnings("deprecation")
	public static void btnVibrate(Context context) {
		Vibrator vibrator = getVibrator(context);
		if (vibrator == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 26) {
			vibrator.vibrate(VibrationEffect.createOneShot(BUTTON_VIBRATE_MS,
					VibrationEffect.DEFAULT_AMPLITUDE));
		} else {
			vibrator.vibrate(BUTTON_VIBRATE_MS);
		}
	}

	/**
	 * 按节奏震动
	 *
	 * @param pattern 关、开交替的时长（毫秒），从关开始
	 * @param repeat  从 pattern 的哪个下标开始重复，-1 不重复
	 */
	@SuppressWarnings("deprecation")
	public static void vibrate(Context context, long[] pattern, int repeat) {
		Vibrator vibrator = getVibrator(context);
		if (vibrator == null || pattern == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 26) {
			vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat));
		} else {
			vibrator.vibrate(pattern, repeat);
		}
	}

	/**
	 * 停止震动
	 */
	public static void virateCancle(Context context) {
		Vibrator vibrator = getVibrator(context);
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	private static Vibrator getVibrator(Context context) {
		if (context == null) {
			return null;
		}
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		return vibrator != null && vibrator.hasVibrator() ? vibrator : null;
	}

	/**
	 * 循环播放系统默认来电铃声，stopRing() 停止
	 *
	 * A ring already playing is stopped first. When the ringtone cannot be played nothing
	 * happens.
	 */
	@SuppressWarnings("deprecation")
	public static synchronized void playRing(Context context) {
		stopRing();
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		if (uri == null) {
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		if (uri == null) {
			return;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(context, uri);
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.setLooping(true);
			player.prepare();
			player.start();
			sRingPlayer = player;
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
		}
	}

	/**
	 * 停止铃声，可重复调用
	 */
	public static synchronized void stopRing() {
		if (sRingPlayer == null) {
			return;
		}
		try {
			if (sRingPlayer.isPlaying()) {
				sRingPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sRingPlayer.release();
		sRingPlayer = null;
	}

	// 网络

	/**
	 * 当前网络是否为已连接的 WiFi
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络是否为已连接的移动网络（2G/3G/4G）
	 */
	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	// 界面

	/**
	 * 状态栏高度（px），取不到时为 0
	 */
	public static int getStatusBarHeight() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * 高度从 0 展开到 height 显示 View（父布局须为 LinearLayout）
	 *
	 * A view that is already showing grows from its current height, so calling this twice does
	 * not make it jump back to 0.
	 */
	public static void showViewByAnim(View view, int duration, int height) {
		// Stopping a running hide first; its end listener then leaves the view shown, since
		// this animation has taken its place.
		view.clearAnimation();
		int start = 0;
		if (view.getVisibility() == View.VISIBLE) {
			start = currentHeight(view);
		} else {
			if (view.getLayoutParams() != null) {
				view.getLayoutParams().height = 0;
			}
			view.setVisibility(View.VISIBLE);
		}
		ChangeHeightAnimation anim = new ChangeHeightAnimation(view, start, height);
		anim.setDuration(duration);
		view.startAnimation(anim);
	}

	/**
	 * 高度收起到 0 后隐藏 View（GONE），再次显示用 showViewByAnim
	 *
	 * The height argument is the shown height; the animation starts from the view's current
	 * height when that is known. A view that is already gone stays gone.
	 */
	public static void hideViewByAnim(final View view, int duration, int height) {
		view.clearAnimation();
		if (view.getVisibility() == View.GONE) {
			return;
		}
		int start = currentHeight(view);
		if (start <= 0) {
			start = height;
		}
		ChangeHeightAnimation anim = new ChangeHeightAnimation(view, start, 0);
		anim.setDuration(duration);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation current = view.getAnimation();
				if (current == null || current == animation) {
					view.setVisibility(View.GONE);
				}
			}
		});
		view.startAnimation(anim);
	}

	private static int currentHeight(View view) {
		if (view.getLayoutParams() != null && view.getLayoutParams().height >= 0) {
			return view.getLayoutParams().height;
		}
		return view.getHeight();
	}

	// 浏览器、电话

	/**
	 * 是否有可以打开网页的浏览器
	 *
	 * From Android 11 the query only sees apps named in the manifest's queries, so a browser
	 * can be invisible to it; there the answer is true and startWeb reports a missing browser
	 * itself.
	 */
	public static boolean checkBrowser(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			return true;
		}
		return Build.VERSION.SDK_INT >= 30;
	}

	/**
	 * 用浏览器打开网址；没有浏览器时提示 no_browser
	 */
	public static void startWeb(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast(context, R.string.no_browser);
		}
	}

	/**
	 * 打开拨号界面并填入号码（不直接拨出，无需 CALL_PHONE 权限）
	 */
	public static void startCall(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 拍照、相册、裁剪

	/**
	 * 拍照，照片存到 Constant.Path.DEFAULT_PHOTO_IMAGE/Constant.MYAPP_TACK_PICTURE，
	 * requestCode 4370
	 */
	public static void startCamera(Activity activity) {
		File file = new File(Constant.getPath(Constant.Path.DEFAULT_PHOTO_IMAGE),
				Constant.MYAPP_TACK_PICTURE);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startForResult(activity, intent, Constant.RequestCode.CAMERA_CODE);
	}

	/**
	 * 从相册选图，requestCode 4369
	 */
	public static void startPhotoAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startForResult(activity, intent, Constant.RequestCode.PHOTO_ALBUM_CODE);
	}

	/**
	 * 裁剪图片为正方形，结果的 extras 里 "data" 为 Bitmap，requestCode 4371
	 */
	public static void startCameraCrop(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		startForResult(activity, intent, Constant.RequestCode.CAMERA_CROP_CODE);
	}

	/**
	 * The camera and crop intents carry file:// uris, which Android 7 and later refuse to hand to
	 * another app under the default VM policy; the app has no FileProvider, so that check is
	 * turned off before starting. Without an app to handle the intent, or when the system
	 * refuses it, nothing happens.
	 */
	private static void startForResult(Activity activity, Intent intent, int requestCode) {
		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException | SecurityException e) {
			e.printStackTrace();
		}
	}

	// 图片

	/**
	 * 把图片裁成圆形（头像）
	 *
	 * The largest centred circle of the picture is kept and the rest becomes transparent. A null
	 * picture gives null.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		// Centre the picture on the square.
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		return output;
	}

	/**
	 * 图片转 Base64 字符串（PNG，不换行）
	 */
	public static String convertBitmapToString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Base64 字符串转图片，失败时为 null
	 *
	 * A "data:image/...;base64," prefix, as some servers send for QR codes, is skipped.
	 */
	public static Bitmap convertStringToBitmap(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		String data = str;
		int comma = data.indexOf("base64,");
		if (data.startsWith("data:") && comma >= 0) {
			data = data.substring(comma + "base64,".length());
		}
		try {
			byte[] bytes = Base64.decode(data, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把图片文件加入系统相册并通知媒体库扫描
	 */
	@SuppressWarnings("deprecation")
	public static void insertImage(Context context, File file) {
		if (context == null || file == null || !file.exists()) {
			return;
		}
		ContentResolver cr = context.getContentResolver();
		try {
			MediaStore.Images.Media.insertImage(cr, file.getAbsolutePath(), file.getName(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null,
				null);
	}

	// SD 卡

	/**
	 * SD 卡（外部存储）是否可读写
	 */
	public static boolean isSDCardUsable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD 卡剩余空间（字节），不可用时为 0
	 */
	public static long getSDCardRemainSize() {
		if (!isSDCardUsable()) {
			return 0;
		}
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
