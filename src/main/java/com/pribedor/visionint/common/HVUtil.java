/*
 * Static helpers shared across the app: IPv4 and unsigned-number conversion, a TCP reachability
 * probe, system property lookup, device and screen-size checks, launcher shortcut broadcasts, date
 * formatting that follows the 12/24-hour setting, process restarts, and recursive folder delete,
 * copy and move. Most helpers reach the app through HvApp.getApplication(), so the application
 * object must exist. The restart helpers schedule WelcomeActivity with AlarmManager and then end
 * the process with System.exit. Two static fields carry state between calls: the online flag, and
 * copyFailed, which moveFolder clears before copyFolder and reads after it.
 */
package com.pribedor.visionint.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.valravia.intelligent.R;
import com.pribedor.visionint.ui.PreferenceUtil;
import com.pribedor.visionint.ui.WelcomeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HVUtil {
	public static final String TAG = "HVUtil";
	/**
	 * Online flag used by getOnlinedFlag and setOnlinedFlag; the field is public, so it can also
	 * be set directly.
	 */
	public static int hasOnlined;
	public static final int LIST_GET_CNT = 1000;//Get SA Logs Count

	//IDList key List</>
	public static final String SER_KEY_LIST = "IDList";
	//Intent Data key
	public static final String SER_KEY = "InfoData";

	//SA Scenes
	public static final int SA_SCENES_PAGE_ITEMS_CNT = 8;//Scenes List Page item count

	// Set by copyFolder when a copy error occurs; checked by moveFolder.
	private static boolean copyFailed;

	public static void setOnlinedFlag(int onlineFlag){
		if (hasOnlined != onlineFlag){
			hasOnlined = onlineFlag;
		}
	}
	
	public static int getOnlinedFlag(){
		return hasOnlined;
	}

	//convert an IPv4 address held in an int (high byte first) to dotted string
	public static String StrOfLongIP(int ip){
		return String.valueOf(ip >>> 24) + "." + String.valueOf((ip & 0xFFFFFF) >>> 16) + "."
				+ String.valueOf((ip & 0xFFFF) >>> 8) + "." + String.valueOf(ip & 0xFF);
	}
	
	//check destination dev is connected or not.
	public static boolean HvCheckDestDevConnected(String sDestIP, String sPort)
	{
		// Returns false when the host and port cannot form an address (a non-numeric port throws
		// here) or when connecting or sending fails. True means a TCP connection opened and one
		// urgent byte was sent.
		Socket s = new Socket();  
        SocketAddress sa;
    	try{  
            sa=new InetSocketAddress(sDestIP,Integer.parseInt(sPort));  
        } catch(Exception e) {  
            return false;  
        }  
        
        try {  
            // connect has no timeout argument, so this blocks until the system connection attempt
            // succeeds or gives up.
            s.connect(sa);  
            s.sendUrgentData(0xFF);	
            s.close(); 
            
        } catch (Exception e) {  
        	try { s.close(); } catch (Exception ignored) { }
        	return false;
        }   
        
        return true;
	}
	
	
	//check network
	public static boolean HvNetworkIsConnected()
	{
		return true;
	}

	//tranform unsigned byte to int
	public static int getUnsignedByte (byte data){
		return (data & 0x0FF);
	}
	public static int getUnsignedByte (short data){
		return (data & 0x0FFFF);
	}
	/**
	 * The long mask 0xFFFFFFFFL widens before masking, so -1 gives 4294967295 instead of -1.
	 */
	public static long getUnsignedIntt(int data){
		return (data & 0x0FFFFFFFFl);
	}
	//git system properities
    public static String getSysProperty(String key) {
        String ret = "";
        try {
            // Calls the hidden static android.os.SystemProperties.get(String) by reflection, so
            // the class object passed as receiver is ignored. Any failure is logged and yields an
            // empty string, as does a null value.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");

            Method get = systemProperties.getDeclaredMethod("get", new Class<?>[]{String.class});

            String property = (String) get.invoke(systemProperties, new Object[]{key});

            if (null != property) {
                ret = "" + property;
            }
        } catch (Exception e) {
            Log.e(TAG,e.getMessage(), e);

        }
        return ret;
    }
    
    //simulate key event
    public static void simulateKey(final int KeyCode){
    	// sendKeyDownUpSync waits for the event to be handled and may not be called on the main
    	// thread, so it runs on a new thread; failures are only logged.
    	new Thread(){
			public void run() {
		    try{
		        Instrumentation inst = new Instrumentation();
		        inst.sendKeyDownUpSync(KeyCode);
		    }
		    catch(Exception e){
		        Log.e("ExceptionsimulateKey", e.toString());
		    }
			}
		}.start();
    }

	/**
	 * True only when ro.product.name equals "mx20_hv"; an unreadable property reads as "" and
	 * gives false.
	 */
	public static boolean HVIsFixedDevice(){
		if(getSysProperty("ro.product.name").equals("mx20_hv")){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * The context must be an Activity, since it is cast to reach the window manager. The diagonal
	 * in inches comes from real pixels divided by dpi on each axis: 1280x800 at 160 dpi is 8 by 5
	 * inches, and sqrt(64+25) is about 9.4, which is above 7.9, so the result is true.
	 */
	public static boolean isPadScreenSizeOfDevice(Context context) {
		Point point = new Point();
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		display.getRealSize(point);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		double x = Math.pow(point.x/ dm.xdpi,2);
		double y = Math.pow(point.y / dm.ydpi,2);
		double inches = Math.sqrt(x+y);
		Log.d(TAG, "Screen inches : " + inches);

		if (inches > 7.9){
			return true;
		}else{
			return false;
		}
	}
	
    /**
     * Sends the INSTALL_SHORTCUT broadcast for a shortcut titled sName that launches sActCls in
     * com.pribedor.visionint, with sName also passed as the "tName" extra. The toast appears only
     * when isOverwrite is true, whatever the launcher does with the broadcast.
     */
    public static void addShortCut(String sName, String sActCls, int iIcon, boolean isOverwrite){
    	//创建快捷方式的Intent  
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
        // 快捷方式的标题  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, sName);  
        shortcut.putExtra("duplicate", true);
        
        //创建快捷入口功能的Intent  
        Intent intent = new Intent(Intent.ACTION_MAIN);  
        String sFlagName = "tName";
        intent.putExtra(sFlagName, sName);
        intent.setClassName("com.pribedor.visionint", sActCls);  
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);  
        // 快捷方式的图标 
        //ShortcutIconResource类定义其实就是个简单的包装类，不是必须定义的扩展类。它包含指定Package和资源ID. 
        ShortcutIconResource icon = ShortcutIconResource.fromContext(HvApp.getApplication(),iIcon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);  
        // setPackage limits delivery of this broadcast to the default home app, when one is found.
        shortcut.setPackage(getLauncherPackage());
        //发送广播  
        HvApp.getApplication().sendBroadcast(shortcut); 
        
        if (isOverwrite) {
        	Context context = HvApp.getApplication().getApplicationContext();
        	String msg = HvApp.getApplication().getString(R.string.hv_shortcut_added, sName);
        	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
     }


    /**
     * Sends the UNINSTALL_SHORTCUT broadcast naming the shortcut by its title and a launch intent
     * for activityName, limited like addShortCut to the default home package when one resolves.
     */
    public static void removeShortcut(String name, String activityName) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.pribedor.visionint",activityName);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.setPackage(getLauncherPackage());
        HvApp.getApplication().sendBroadcast(shortcut);
    }

    /**
     * Resolves the default activity for a HOME intent and returns its package, or null when
     * nothing resolves; with null, the shortcut broadcasts carry no package restriction.
     */
    private static String getLauncherPackage() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = HvApp.getApplication().getPackageManager()
                .resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return (info == null || info.activityInfo == null) ? null : info.activityInfo.packageName;
    }

    /**
     * check application is background running
     *
     * @param context
     * @return whether app is background
     */
    public static boolean isApplicationSentToBackground(final Context context) {
    	// Looks only at the top running task: returns true when its top activity belongs to
    	// another package, and false when the task list is empty.
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Date() to string as "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd hh:mm:ss a" in 12-hour mode
     * @param date
     * @param context
     * @return formatted date string
     */
    public static String formatDate(Date date, Context context) {
        // Uses 24-hour "HH" when the context reports 24-hour format, else 12-hour "hh" plus an
        // AM/PM marker, so 14:05:09 prints as 02:05:09 PM in an English locale; the formatter uses
        // the default locale.
        String format = "yyyy-MM-dd HH:mm:ss";

        boolean bIsFormat24 = false;
        bIsFormat24 = android.text.format.DateFormat.is24HourFormat(context);
        if (bIsFormat24){
            format = "yyyy-MM-dd HH:mm:ss";
        }else{
            format = "yyyy-MM-dd hh:mm:ss a";
        }

        SimpleDateFormat sf = new SimpleDateFormat(format);
        String sDateString = sf.format(date);

        return sDateString;
    }
    
    public static String formatDate(Date date) {
    	
        String format = "yyyy-MM-dd HH:mm:ss";

        boolean bIsFormat24 = false;

		// Reads the TIME_12_24 system setting directly; only the string "24" selects 24-hour, so
		// an unset value or "12" gives the 12-hour pattern.
		ContentResolver cv = HvApp.getApplication().getContentResolver();
		String strTimeFormat = android.provider.Settings.System.getString(cv,android.provider.Settings.System.TIME_12_24);
		bIsFormat24 = "24".equals(strTimeFormat) ? true : false;
		
        if (bIsFormat24){
            format = "yyyy-MM-dd HH:mm:ss";
        }else{
            format = "yyyy-MM-dd hh:mm:ss a";
        }

        Locale locale = HvApp.getApplication().getResources().getConfiguration().locale;
        // if no language setting following system, use build language
        String str = PreferenceUtil.getString("language","");
        // Only the exact value "SysLanguage" switches to Locale.getDefault(); an empty or other
        // value keeps the app configuration locale.
        if(str.equals("SysLanguage"))
        	locale = Locale.getDefault();
        
        SimpleDateFormat sf = new SimpleDateFormat(format, locale);
        String sDateString = sf.format(date);

        return sDateString;
    }


	/**
	 * Waits 2 seconds off the main thread, then on the main thread sets an alarm for now that
	 * opens WelcomeActivity and exits the process. The alarm outlives the process and starts the
	 * app again.
	 */
	public static void LogOut() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(Void result) {
				Context context = HvApp.getApplication().getBaseContext();
				AlarmManager mr = (AlarmManager) HvApp.getApplication().getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(context, WelcomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, 0);
				mr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
				System.runFinalization();
				System.exit(0);

			}
		}.execute();

	}
	/**
	 * Same sequence as LogOut, but shows a toast first, sets the alarm 2000 ms after the current
	 * time, and uses FLAG_ACTIVITY_CLEAR_TOP instead of FLAG_ACTIVITY_CLEAR_TASK.
	 */
	public static void RebootApplication() {

		new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

                return null;
            }

            @Override
            protected void onPreExecute() {
                Toast.makeText(HvApp.getApplication().getBaseContext(), HvApp.getApplication().getBaseContext().getString(2131427704), Toast.LENGTH_LONG).show();

            }

            @Override
            protected void onPostExecute(Void result) {
                Context context = HvApp.getApplication().getBaseContext();
                AlarmManager mr = (AlarmManager) HvApp.getApplication().getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, 0);
                mr.set(AlarmManager.RTC, System.currentTimeMillis()
                        + 2000L, restartIntent);
                System.runFinalization();
                System.exit(0);

            }
        }.execute();

    }

    /**
     * Restarts at once on the calling thread, with no delay or toast. FLAG_CANCEL_CURRENT cancels
     * any matching existing PendingIntent, so a fresh one carries this intent before the process
     * exits.
     */
    public static void DBExceptionRebootApplication() {

        Context context = HvApp.getApplication().getBaseContext();
        AlarmManager mr = (AlarmManager) HvApp.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mr.set(AlarmManager.RTC, System.currentTimeMillis(),restartIntent);
        System.runFinalization();
        System.exit(0);

    }

    /**
     * delete all file under specified path
     * @param path  path
     */
    public static void delAllFile(String path) {
        // Empties the directory but keeps it; a missing path or a plain file is left untouched.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            // A subdirectory is emptied by recursion before delFolder removes it, since a
            // directory can only be deleted once empty.
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);//delete folder under specified path first
                delFolder(path + "/" + tempList[i]);//delete folder
            }
        }
    }

    /**
     * delete specified path and clear folder all file and folder under it
     * @param folderPath  path
     */
    public static void delFolder(String folderPath) {
        // Also removes a plain file: delAllFile returns at once for a non-directory, and the
        // delete below then removes the file.
        try {
            delAllFile(folderPath); // delete all folder under it first
            String filePath = folderPath;
            filePath = filePath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete(); // delete empty folder
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * copy specifed source folder to target folder
     *
     * @param oldPath  source folder path
     * @param newPath  target folder path
     */
    public static void copyFolder(String oldPath, String newPath) {

        // Creates target folders as needed and overwrites files with the same name. Any exception
        // stops the copy partway; it is printed and recorded for moveFolder.
        try {
            (new File(newPath)).mkdirs(); //create target folder
            File oldDir=new File(oldPath);
            String[] file=oldDir.list();
            File temp=null;
            // Each file is copied in 5 KB chunks to a file of the same name, replacing any
            // existing one. Subdirectories recurse with their own try/catch, so a failure there
            // ends only that branch while this loop continues; the shared copyFailed flag still
            // records it.
            for (int i = 0; i < file.length; i++) {
                if(oldPath.endsWith(File.separator)){
                    temp=new File(oldPath+file[i]);
                }
                else{
                    temp=new File(oldPath+File.separator+file[i]);
                }

                if(temp.isFile()){
                    FileInputStream input = new FileInputStream(temp);
                    // The nested finally blocks close the output and then the input even when a
                    // read or write throws.
                    try {
                        FileOutputStream output = new FileOutputStream(newPath + "/" +
                                (temp.getName()).toString());
                        try {
                            byte[] b = new byte[1024 * 5];
                            int len;
                            while ( (len = input.read(b)) != -1) {
                                output.write(b, 0, len);
                            }
                            output.flush();
                        } finally {
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                }
                if(temp.isDirectory()){//when file is folder
                    copyFolder(oldPath+"/"+file[i],newPath+"/"+file[i]);
                }
            }
        }
        catch (Exception e) {
            copyFailed = true;
            e.printStackTrace();

        }

    }

    /**
     * move old folder and content in fold to new folder
     *
     * @param oldPath old folder path
     * @param newPath
     */
    public static void moveFolder(String oldPath, String newPath) {
		// copyFailed is static, so it is cleared before copying; otherwise a failure left from an
		// earlier copy would keep the source from being deleted.
		Log.d(TAG, "moveFolder " + oldPath + "->" + newPath);
        // The source is deleted only when copyFolder met no error.
        copyFailed = false;
        HVUtil.copyFolder(oldPath, newPath);
        if (!copyFailed) {
            HVUtil.delFolder(oldPath);
        }

    }

}
