/*
 * Downloads an update APK on a background thread from the URL in the start intent and saves it as
 * Intellgent.apk in the APK directory. While it downloads, a progress notification is refreshed at
 * most once a second. At the end of the stream, the file's signing certificates are compared with
 * the running app's. On a match, it posts a notification that opens the installer and broadcasts
 * the file; on a mismatch or any exception, it posts a failure notice. All notifications reuse one
 * id, so each replaces the one before.
 */
package com.valravia.intelligent.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class UpgradeApkService extends Service {
	/**
	 * The current time cut to an int gives one notification id per service instance, shared by the
	 * progress, done and failed notices.
	 */
	private int UpdateNotifId = (int) System.currentTimeMillis();
	private NotificationManager notifiManager;
	private Notification notif;
	private String fileName = "Intellgent";
	public static final String UPDATEURL = "UPDATE_URL";  // apk文件的下载地址
	public static final String UPDATE_APK = "android.intent.action.updateapk"; // 发送的广播地址
	public  static final String UPDATE_APK_FILE = "updateApkFile";// 发送广播需要传送的文件参数

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int starId) {
		super.onStart(intent, starId);
		// A null intent or a missing or empty URL starts nothing; each valid start runs its own
		// download thread.
		if(intent!=null){	
			final String updateurl = intent.getStringExtra(UPDATEURL);
			if(updateurl!=null&&!updateurl.equals("")){
				Log.d("update", "start update Service!");
				Log.d("update", "update_url:"+updateurl);
				new Thread(new Runnable() {
					@Override
					public void run() {
						downLoadApk(UpgradeApkService.this,updateurl);
					}
				}).start();
				
				
			}
			
		}
		
	}
	/**
	 * Timing state for throttling progress updates; startTime is reset when a download begins and
	 * after each update.
	 */
	private long startTime = 0L,currTime = 0L;
	/**
	 * 下载安装Apk文件
	 * 
	 * @param context
	 */
	private void downLoadApk(Context context,String apkUrl) {
		InputStream is = null;
		FileOutputStream fos = null;
		try{	
			URL url = new URL(apkUrl);
			URLConnection conn = url.openConnection();
			conn.connect();
			is = conn.getInputStream();
			if(is==null){
				throw new Exception("stream is null");
			}
			
			File filedir = new File(Constant.Path.DEFAULT_DATE_APK);
			if(filedir!=null&&!filedir.isDirectory()){
				filedir.mkdirs();
			}
			File file = new File(Constant.Path.DEFAULT_DATE_APK,fileName+".apk");
			// An old file is removed so createNewFile can succeed; if it still returns false, the
			// method returns without any notification, and finally closes the stream.
			if(file!=null && file.exists()){
				file.delete();
			}
			boolean newFile = file.createNewFile();
			if(!newFile){return;}
			fos = new FileOutputStream(file);
			int total=conn.getContentLength();
			Log.d("update", "download total" + total);
			int count = 0;
			startTime=System.currentTimeMillis();
			byte buf[] = new byte[1024*100];
			do{
				currTime=System.currentTimeMillis();
				int numread = is.read(buf);
				count += numread;
				// The long product keeps count*100 from overflowing int on large files, e.g.
				// 512000 of 2048000 bytes gives 51200000/2048000 = 25 percent.
				int progress = (int) ((long) count * 100 / total);
				// refresh the progress notification at most once per second
				if(currTime-startTime>1000){
					startTime=currTime;
					showNotification(progress);
				}
				Log.d("update", "download stream" + numread);
				// A read of -1 marks the end of the stream; fos is closed first so the file is
				// complete before its signatures are read.
				if (numread <= 0) {
					fos.close();
					if (hasSameSignatures(context, file)) {
						NotifBar(file);
					} else {
						Log.d("update", "apk signature mismatch");
						file.delete();
						NotifBar();
					}
					break;
				}
				fos.write(buf, 0, numread);
			} while (true);
		}catch (Exception e) {
			e.printStackTrace();
			NotifBar();
			Log.d("update", "update error");
		}finally {
			// fos may already be closed at the end of the stream; a second close does nothing, and
			// any error here is ignored.
			try { if (fos != null) fos.close(); } catch (Exception ignored) {}
			try { if (is != null) is.close(); } catch (Exception ignored) {}
		}	
		
	}

	

	/**
	 * Returns true only when the archive carries at least one signature and its signature array
	 * equals the installed app's element by element, in the same order; if the app's own package
	 * is not found, it returns false.
	 */
	private boolean hasSameSignatures(Context context, File file) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 通知栏提示下载进度
	 */
	private void showNotification(int passnum) {

		// Rebuilt on each call with the percent in its text; FLAG_ONLY_ALERT_ONCE keeps updates
		// posted under the same id from alerting again, and the content intent names no target.
		if (notifiManager == null) {
			notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(getText(R.string.app_name));
		builder.setContentText(getString(R.string.download_new_app, passnum + "%"));
		builder.setSmallIcon(R.drawable.logo);
		notif = builder.build();
		notif.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		notif.contentIntent = contentIntent;
		notifiManager.notify(UpdateNotifId, notif);
	}

	/** 安装文件 */
	private void NotifBar(File file) {
		if (notifiManager == null) {
			notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notifiManager.cancel(UpdateNotifId);
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(getText(R.string.app_name));
		builder.setContentText(getString(R.string.download_new_app_done));
		builder.setSmallIcon(R.drawable.logo);
		notif = builder.build();
		notif.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		Intent intent = new Intent();
		// A tap launches ACTION_VIEW on the file with the APK MIME type, handing it to the package
		// installer; NEW_TASK is needed because the launch starts from a service rather than an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notif.contentIntent = contentIntent;
		notifiManager.notify(UpdateNotifId, notif);
		sendBroadcast(file);

	}
	private void NotifBar(){
		if (notifiManager == null) {
			notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notifiManager.cancel(UpdateNotifId);
		if(notif!=null)
		notif=null;
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(getText(R.string.app_name));
		builder.setContentText(getText(R.string.download_new_app_failed));
		builder.setSmallIcon(R.drawable.logo);
		notif = builder.build();
		// Unlike the progress and done notices, this one also sets FLAG_AUTO_CANCEL so a tap
		// dismisses it.
		notif.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		notif.contentIntent = contentIntent;
		notifiManager.notify(UpdateNotifId, notif);
	}

	/***
	 * 发出 广播
	 * 
	 * @param file
	 */
	private void sendBroadcast(File file) {
		Intent intent = new Intent();
		intent.setAction(UPDATE_APK);
		if (file != null) {
			// File is Serializable, so it travels in the extra; receivers read it under
			// UPDATE_APK_FILE.
			intent.putExtra(UPDATE_APK_FILE, file);
		}
		sendBroadcast(intent);
		Log.d("updateAPK", "have send broadcast!");

	}
}
