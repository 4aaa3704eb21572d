/*
 * Data holder for one device attribute, tied to a device by mainframe code plus device id, with
 * plain getters and setters and no logic of its own.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 设备属性（表 ability）。数值也以字符串保存，如 sigtype 用时再转 int
 */
public class Ability extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mainframeCode;
	private int deviceId;
	private String attribute;//ctl 可控, const 不可控
	private String keyword;//属性关键字
	private String type;
	/**
	 * No parsing is done here; a non-numeric string is stored as it is.
	 */
	private String sigtype;//信号类型
	private String interval;//取值范围，服务器字段为 scope

	public String getMainframeCode() {
		return mainframeCode;
	}

	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSigtype() {
		return sigtype;
	}

	public void setSigtype(String sigtype) {
		this.sigtype = sigtype;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}
}
