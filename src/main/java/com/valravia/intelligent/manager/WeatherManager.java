/*
 * Keeps the latest weather reading in a private preferences file and in one static WeatherInfo.
 * getWeatherInfo loads the cache from storage on first use, filling in defaults for missing
 * fields. setWeather writes every field and replaces the cache only after the commit succeeds.
 * Both methods are synchronized on the class, so a load and a save never interleave, and a reader
 * gets either the old object or the new one.
 */
package com.valravia.intelligent.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.model.Weather;

public class WeatherManager {

    private final static String PREFERENCES = "weather_preferences";
    private final static String ID = "ID";
    private final static String CITY_ID = "city_id";
    private final static String CITY = "city";
    private final static String LAT = "lat";
    private final static String LON = "lon";
    private final static String CODE = "code";
    private final static String TXT = "txt";
    private final static String TMP = "tmp";
    private final static String WIND_DEG = "wind_deg";
    private final static String WIND_DIR = "wind_dir";
    private final static String WIND_SC = "wind_sc";
    private final static String WIND_SPD = "wind_spd";
    private final static String UPDATE_LOC = "update_loc";
    private final static String UPDATE_UTC = "update_utc";
    private final static String UPDATE_TIME = "update_time";

    /**
     * Null until the first getWeatherInfo call or a successful setWeather. After that it is
     * returned as is, without rereading storage.
     */
    private static Weather.WeatherInfo WEATHER_INFO;

    /**
     * Missing keys give id 0, update time 0 and empty strings, except the code, which defaults to
     * "999". So a reading that was never saved has code "999", not an empty string.
     */
    public static synchronized Weather.WeatherInfo getWeatherInfo() {
    	
        if (WEATHER_INFO == null) {
            WEATHER_INFO = new Weather.WeatherInfo();
            SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());
            WEATHER_INFO.setId(preferences.getInt(ID, 0));
            WEATHER_INFO.setCityId(preferences.getString(CITY_ID, ""));
            WEATHER_INFO.setCity(preferences.getString(CITY, ""));
            WEATHER_INFO.setLat(preferences.getString(LAT, ""));
            WEATHER_INFO.setLon(preferences.getString(LON, ""));
            WEATHER_INFO.setCode(preferences.getString(CODE, "999"));
            WEATHER_INFO.setTxt(preferences.getString(TXT, ""));
            WEATHER_INFO.setTmp(preferences.getString(TMP, ""));
            WEATHER_INFO.setWindDeg(preferences.getString(WIND_DEG, ""));
            WEATHER_INFO.setWindDir(preferences.getString(WIND_DIR, ""));
            WEATHER_INFO.setWindSc(preferences.getString(WIND_SC, ""));
            WEATHER_INFO.setWindSpd(preferences.getString(WIND_SPD, ""));
            WEATHER_INFO.setUpdateLoc(preferences.getString(UPDATE_LOC, ""));
            WEATHER_INFO.setUpdateUtc(preferences.getString(UPDATE_UTC, ""));
            WEATHER_INFO.setUpdateTime(preferences.getLong(UPDATE_TIME, 0));
        }

        return WEATHER_INFO;
    }

    /**
     * Writes every field of info in one commit; info must be non-null. On success the given object
     * becomes the cache, so later changes to it show through getWeatherInfo. If the commit fails,
     * the cache keeps its previous value and false is returned.
     */
    public static synchronized boolean setWeather(Weather.WeatherInfo info) {

        SharedPreferences preferences = getSharedPreferences(ApplicationContext.getInstance());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ID, info.getId());

        editor.putString(CITY_ID, info.getCityId());
        editor.putString(CITY, info.getCity());
        editor.putString(LAT, info.getLat());
        editor.putString(LON, info.getLon());
        editor.putString(CODE, info.getCode());
        editor.putString(TXT, info.getTxt());
        editor.putString(TMP, info.getTmp());
        editor.putString(WIND_DEG, info.getWindDeg());
        editor.putString(WIND_DIR, info.getWindDir());
        editor.putString(WIND_SC, info.getWindSc());
        editor.putString(WIND_SPD, info.getWindSpd());
        editor.putString(UPDATE_LOC, info.getUpdateLoc());
        editor.putString(UPDATE_UTC, info.getUpdateUtc());
        editor.putLong(UPDATE_TIME, info.getUpdateTime());
        if (editor.commit()) {
            WEATHER_INFO = info;

            return true;
        }
        return false;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
