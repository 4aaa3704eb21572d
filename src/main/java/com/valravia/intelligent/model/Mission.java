/*
 * Holds one scheduled task row: the mainframe, user, area and scene it belongs to, a time string,
 * seven weekday flags and an on/off state. The fields are independent, and nothing here keeps the
 * day flags or state within 0 and 1. An unset int field starts at 0, which already means "not run"
 * for a weekday and "off" for state. A caller building a mission must therefore set every day it
 * wants and the state explicitly.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 定时任务（表 mission）
 */
public class Mission extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integer rather than int, so unlike the other ids it stays null until set, which lets a
	 * caller tell a missing id from 0.
	 */
	private Integer missionId;
	private String mainframeCode;
	private int userId;
	private int areaId;
	private int sceneId;
	private String sceneName;//场景名称，来自 scene 表
	/**
	 * Kept as a string; this class neither parses nor validates its format.
	 */
	private String time;
	private int monday;//1 执行, 0 不执行
	private int tuesday;
	private int wednesday;
	private int thursday;
	private int friday;
	private int saturday;
	private int sunday;
	private int state;//1 开启, 0 关闭

	public Integer getMissionId() {
		return missionId;
	}

	public void setMissionId(Integer missionId) {
		this.missionId = missionId;
	}

	public String getMainframeCode() {
		return mainframeCode;
	}

	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getMonday() {
		return monday;
	}

	public void setMonday(int monday) {
		this.monday = monday;
	}

	public int getTuesday() {
		return tuesday;
	}

	public void setTuesday(int tuesday) {
		this.tuesday = tuesday;
	}

	public int getWednesday() {
		return wednesday;
	}

	public void setWednesday(int wednesday) {
		this.wednesday = wednesday;
	}

	public int getThursday() {
		return thursday;
	}

	public void setThursday(int thursday) {
		this.thursday = thursday;
	}

	public int getFriday() {
		return friday;
	}

	public void setFriday(int friday) {
		this.friday = friday;
	}

	public int getSaturday() {
		return saturday;
	}

	public void setSaturday(int saturday) {
		this.saturday = saturday;
	}

	public int getSunday() {
		return sunday;
	}

	public void setSunday(int sunday) {
		this.sunday = sunday;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
