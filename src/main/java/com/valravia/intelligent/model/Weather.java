/*
 * Wraps one WeatherInfo record for a city: place and coordinates, a weather code and text,
 * temperature, wind, humidity, PM2.5 and update times. Nearly every reading is a String, so a
 * caller that needs a number, such as the temperature, must parse it and handle a missing or
 * non-numeric value itself.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 天气
 */
public class Weather extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private WeatherInfo info;

	public WeatherInfo getInfo() {
		return info;
	}

	public void setInfo(WeatherInfo info) {
		this.info = info;
	}

	/**
	 * 天气信息，Gson 解析，字段名即 json 的键。有自己的 code（天气代码），不继承 BaseModel
	 */
	public static class WeatherInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		private int id;
		/**
		 * Text id of the city, separate from the int id of the record itself.
		 */
		private String cityId;
		private String city;
		/**
		 * Coordinates kept as strings; nothing here converts them.
		 */
		private String lat;
		private String lon;
		private String code;//天气代码
		private String txt;//天气描述
		private String tmp;//温度
		/**
		 * The four wind fields are independent strings, and nothing ties their values together.
		 */
		private String windDeg;
		private String windDir;
		private String windSc;
		private String windSpd;
		/**
		 * Two update times are kept as text next to the numeric updateTime, and nothing here keeps
		 * the three in step.
		 */
		private String updateLoc;
		private String updateUtc;
		private String hum;//湿度
		private String pm25;
		private long updateTime;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getCityId() {
			return cityId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public String getLon() {
			return lon;
		}

		public void setLon(String lon) {
			this.lon = lon;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getTxt() {
			return txt;
		}

		public void setTxt(String txt) {
			this.txt = txt;
		}

		public String getTmp() {
			return tmp;
		}

		public void setTmp(String tmp) {
			this.tmp = tmp;
		}

		public String getWindDeg() {
			return windDeg;
		}

		public void setWindDeg(String windDeg) {
			this.windDeg = windDeg;
		}

		public String getWindDir() {
			return windDir;
		}

		public void setWindDir(String windDir) {
			this.windDir = windDir;
		}

		public String getWindSc() {
			return windSc;
		}

		public void setWindSc(String windSc) {
			this.windSc = windSc;
		}

		public String getWindSpd() {
			return windSpd;
		}

		public void setWindSpd(String windSpd) {
			this.windSpd = windSpd;
		}

		public String getUpdateLoc() {
			return updateLoc;
		}

		public void setUpdateLoc(String updateLoc) {
			this.updateLoc = updateLoc;
		}

		public String getUpdateUtc() {
			return updateUtc;
		}

		public void setUpdateUtc(String updateUtc) {
			this.updateUtc = updateUtc;
		}

		/**
		 * hum and pm25 have getters but no setters, so they are set only through reflection such
		 * as Gson's.
		 */
		public String getHum() {
			return hum;
		}

		public String getPm25() {
			return pm25;
		}

		public long getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}
	}
}
