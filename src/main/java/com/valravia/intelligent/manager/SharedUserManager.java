/*
 * Persists the user's profile in its own preferences file and keeps one User instance cached in a
 * static field. getUser builds the cache from storage on first use, and setUser replaces the cache
 * and writes the fields. clear drops both the cache and the stored keys, so the next getUser
 * builds a User from defaults.
 */
package com.valravia.intelligent.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.model.User;

public class SharedUserManager {

	private final static String PREFERENCES = "user_preferences";
	private static final String ID = "id";
	private static final String NICKNAME = "nickname";
	private static final String PHONE = "phone";
	private static final String PASSWORD = "password";
	private static final String SEX = "sex";
	private static final String BIRTHDAY = "birthday";
	private static final String HEADPIC = "headpic";
	private static final String REGISTERTIME = "registerTime";
	private static User mUser;

	/**
	 * Never returns null: missing keys give id 0, sex 0, registerTime 0 and empty strings. All
	 * callers share the one cached object.
	 */
	public static User getUser() {

		if (mUser == null) {

			mUser = new User();

			SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());

			mUser.setId(preferences.getInt(ID, 0));

			mUser.setPhone(preferences.getString(PHONE, ""));
			mUser.setNickname(preferences.getString(NICKNAME, ""));
			mUser.setPassword(preferences.getString(PASSWORD, ""));
			mUser.setSex(preferences.getInt(SEX, 0));
			mUser.setBirthday(preferences.getString(BIRTHDAY, ""));
			mUser.setHeadpic(preferences.getString(HEADPIC, ""));
			mUser.setRegisterTime(preferences.getLong(REGISTERTIME, 0));
		}

		return mUser;
	}

	/**
	 * The given object itself becomes the cache, and this happens before the commit, so getUser
	 * returns it even if the write fails. The password is removed from storage instead of written,
	 * so a User rebuilt from storage has an empty password. user must be non-null.
	 */
	public static boolean setUser(User user) {
		// 保存到静态变量
		mUser = user;

		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(ID, user.getId());

		editor.putString(PHONE, user.getPhone());
		editor.putString(NICKNAME, user.getNickname());
		editor.remove(PASSWORD);
		editor.putInt(SEX, user.getSex());
		editor.putString(BIRTHDAY, user.getBirthday());
		editor.putString(HEADPIC, user.getHeadpic());
		editor.putLong(REGISTERTIME, user.getRegisterTime());

		return editor.commit();
	}

	public static boolean clear() {

		mUser = null;

		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		return editor.commit();
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
