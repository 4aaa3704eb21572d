/*
 * Holds one device operation of a scene row. The mainframe code, scene id and device id say where
 * it belongs, and keyword, value and dlytime give the control. Those last three match
 * SceneCtrlInfo's fields, so an operation can be copied into that json control item field by
 * field.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 场景中的一个设备操作（表 scene_operation）
 */
public class SceneOperation extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mainframeCode;
	private int sceneId;
	private int deviceId;
	private String deviceName;//设备名称，查询时取自 device 表
	private String keyword;
	private int value;
	private int dlytime;//延时(毫秒)

	public String getMainframeCode() {
		return mainframeCode;
	}

	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getDlytime() {
		return dlytime;
	}

	public void setDlytime(int dlytime) {
		this.dlytime = dlytime;
	}
}
