/*
 * Alarm push payload filled by Gson. It has getters only, so its fields are set only by
 * deserialization.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 报警推送的内容，Gson 解析，字段名即 json 的键
 */
public class AlarmPush implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mainframeCode;
	private String mainframeName;
	private int alarmType;//101 打开主界面
	private int areaId;
	private String areaName;
	private long alarmTime;
	private int ipcs;//关联摄像头数，0 表示没有

	public String getMainframeCode() {
		return mainframeCode;
	}

	public String getMainframeName() {
		return mainframeName;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public int getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public long getAlarmTime() {
		return alarmTime;
	}

	public int getIpcs() {
		return ipcs;
	}
}
