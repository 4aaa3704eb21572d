/*
 * Wraps one private preferences file that holds first-run markers, a gesture string and its on/off
 * flag, several tokens and a layout flag. Each getter returns a fixed default when its key is
 * missing. Each setter commits at once and returns whether the commit succeeded. The first-run
 * markers are timestamps: zero means nothing has been recorded yet, and recording one turns the
 * matching check to false from then on. The token and layout methods use the application-wide
 * context, and those among them that take a Context parameter ignore it.
 */
package com.valravia.intelligent.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valravia.intelligent.ApplicationContext;

public class SharedPrefManager {
	
	
	public final static String PREFERENCES = "preferences";
	public final static String FIRST_OPEN = "first_open";
	public final static String FIRST_SD_CARD = "first_sd_card";

	public final static String GESTURE_SETTING = "gesture_setting";
	public final static String GESTURE_SETTING_OPEN_FLAG = "gesture_setting_open_flag";
	public final static String XINGE_TOKEN = "xinge_token";
	public final static String MESSAGE_TOKEN = "message_token";
	public final static String LAST_PHONE_TOKEN = "last_phone_token";
	public final static String LAST_PUBLIC_TOKEN = "last_public_token";
	public final static String LAST_CHANGE_ROOM_VIEW = "last_change_roomview_token";

	
	/**
	 * Only reads the marker, so it stays true until agreePolicy has stored a timestamp under
	 * FIRST_OPEN.
	 */
	public static boolean isFirstOpen (Context context) {
		SharedPreferences preferences = getSharedPreferences(context);
		long firstOpen = preferences.getLong(FIRST_OPEN, 0);
		if (firstOpen == 0)
			return true;
		return false;
	}

	/**
	 * Checks and marks in one call. The first call stores the current time and returns true. Every
	 * later call finds a non-zero value and returns false.
	 */
	public static boolean isFirstSDCard (Context context) {
		SharedPreferences preferences = getSharedPreferences(context);
		long firstOpen = preferences.getLong(FIRST_SD_CARD, 0);
		boolean firstSDCard = firstOpen == 0;
		if (firstSDCard) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(FIRST_SD_CARD, System.currentTimeMillis());
			editor.commit();
		}
		return firstSDCard;
	}


	/**
	 * Shares the FIRST_OPEN marker with isFirstOpen. Like isFirstSDCard, it stamps the marker on
	 * the first call, so it returns true once and false afterwards.
	 */
	public static boolean agreePolicy (Context context) {
		SharedPreferences preferences = getSharedPreferences(context);
		long firstOpen = preferences.getLong(FIRST_OPEN, 0);
		boolean first = firstOpen == 0;
		if (first) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(FIRST_OPEN, System.currentTimeMillis());
			editor.commit();
		}
		return first;
	}
	
	public static SharedPreferences getSharedPreferences (Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Defaults to false when no flag has been stored.
	 */
	public static boolean getGestureOpen (Context context) {
		SharedPreferences preferences = getSharedPreferences(context);
		boolean openFlag = preferences.getBoolean(GESTURE_SETTING_OPEN_FLAG, false);
		return openFlag;
	}

	public static boolean setGestureOpen (Context context, boolean flag) {
		SharedPreferences preferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(GESTURE_SETTING_OPEN_FLAG, flag);
		return editor.commit();
	}

	/**
	 * Returns the empty string when no gesture has been saved. The on/off flag is stored under a
	 * separate key, so a saved gesture can exist while the flag is false.
	 */
	public static String getGesture (Context context) {
		SharedPreferences preferences = getSharedPreferences(context);

		return preferences.getString(GESTURE_SETTING, "");
	}

	public static boolean setGesture (Context context, String gesture) {

		SharedPreferences preferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(GESTURE_SETTING, gesture);
		return editor.commit();
	}
	
	/**
	 * Returns the empty string when no token is stored under XINGE_TOKEN.
	 */
	public static String getJPushToken(Context context){
		
		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());
		
		String token = preferences.getString(XINGE_TOKEN, "");
		
		if (TextUtils.isEmpty(token)) {
			setJPushToken(token);
		}
		
		return token;
	}
	
	public static boolean setJPushToken(String token){
		
		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(XINGE_TOKEN, token);
		return editor.commit();
	}

	/**
	 * The message token is stored as a long, and getMessageToken returns 0 when none has been
	 * stored.
	 */
	public static boolean setMessageToken(long token){

		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(MESSAGE_TOKEN, token);
		return editor.commit();
	}

	public static long getMessageToken(Context context){

		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());

		long token = preferences.getLong(MESSAGE_TOKEN, 0);

		return token;
	}

	/**
	 * setLastPhoneToken and setLastPublicUserToken write separate keys, so one never overwrites
	 * the other.
	 */
	public static boolean setLastPhoneToken(String phoneToken){

		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LAST_PHONE_TOKEN, phoneToken);
		return editor.commit();
	}

	public static String getLastPhoneToken(Context context){

		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());

		String token = preferences.getString(LAST_PHONE_TOKEN, "");

		return token;
	}

	public static boolean setLastPublicUserToken(String publicToken){

		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LAST_PUBLIC_TOKEN, publicToken);
		return editor.commit();
	}

	public static String getLastPublicUserToken(Context context){

		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());

		String token = preferences.getString(LAST_PUBLIC_TOKEN, "");

		return token;
	}

	/**
	 * Stored under the LAST_CHANGE_ROOM_VIEW key; getChangeLayout returns false until a value is
	 * written.
	 */
	public static boolean setChangeLayout(boolean isChanged){

		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(LAST_CHANGE_ROOM_VIEW, isChanged);
		return editor.commit();
	}

	public static boolean getChangeLayout(Context context){

		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());

		return preferences.getBoolean(LAST_CHANGE_ROOM_VIEW, false);
	}

}
