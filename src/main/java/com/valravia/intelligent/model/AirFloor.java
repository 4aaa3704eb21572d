/*
 * Data holder for a climate device's control state, keyed by mainframe code and device id. Power,
 * mode and speed are strings, and the temperatures are ints.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 空调、地暖、新风的控制状态（表 airfloor_ctrl）
 */
public class AirFloor extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mainframeCode;
	private int deviceId;
	private String power;//poweron / poweroff
	/**
	 * Held as an int, so a fractional set point cannot be stored.
	 */
	private int temp;//设定温度
	private String mode;
	private String speed;
	private int tempRoom;//室温，不存数据库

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

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public void setTempRoom(int tempRoom) {
		this.tempRoom = tempRoom;
	}
}
