/*
 * Keeps per-name message flags as one JSON object mapping strings to integers, stored under a
 * single key in a private preferences file. Setters read the whole map, change one entry and write
 * the whole JSON string back. Readers parse the stored string again on each call, so nothing is
 * held in memory. A value above zero means there is a new message, and clearing stores 0 rather
 * than removing the name.
 */
package com.valravia.intelligent.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valravia.intelligent.ApplicationContext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MfMessageManager {

	private final static String PREFERENCES = "mainframe_message_preferences";

	private final static String MESSAGES = "messages";


	public static boolean setNewMessage(String thisName) {
		return setMainframeMessage(thisName, 1);
	}

	public static boolean clearlMessage(String thisName) {
		return setMainframeMessage(thisName, 0);
	}

	public static boolean checkNewMessage(String thisName) {

		return getMainframeMessage(thisName) > 0;
	}

	/**
	 * This is a read-modify-write. For example, if {"a":1} is stored, setMainframeMessage("b", 1)
	 * commits {"a":1,"b":1}. The result is the commit result, so false means the new JSON was not
	 * written.
	 */
	public static boolean setMainframeMessage(String thisName, int value) {

		SharedPreferences.Editor editor = getSharedPreferences(ApplicationContext.getInstance()).edit();
		HashMap<String, Integer> messageMap = getMainframeMessage();

		messageMap.put(thisName, value);

		editor.putString(MESSAGES, new Gson().toJson(messageMap));
		if (editor.commit()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 0 both when nothing is stored and when the name has no entry. checkNewMessage relies
	 * on this, so a value of 0 or below reads as no new message.
	 */
	public static int getMainframeMessage(String thisName) {

		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());
		String messages = preferences.getString(MESSAGES, "");

		if (!TextUtils.isEmpty(messages)) {
			Type type = new TypeToken<HashMap<String, Integer>>() {}.getType();
			HashMap<String, Integer> messageMap = (HashMap<String, Integer>) new Gson().fromJson(messages, type);
			if (messageMap.containsKey(thisName)) {
				int count = messageMap.get(thisName);
				return count;
			}

		}
		return 0;
	}

	private static HashMap<String, Integer> getMainframeMessage() {
		SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());
		String messages = preferences.getString(MESSAGES, "");

		HashMap<String, Integer> messageMap = new HashMap<String, Integer>();
		if (!TextUtils.isEmpty(messages)) {
			Type type = new TypeToken<HashMap<String, Integer>>() {}.getType();
			messageMap = (HashMap<String, Integer>) new Gson().fromJson(messages, type);
		}
		return messageMap;
	}
	
	
    private static SharedPreferences getSharedPreferences (Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
	
}
