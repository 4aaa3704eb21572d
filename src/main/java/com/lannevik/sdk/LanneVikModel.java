/*
 * A mutable item read by EzPlayBackVideoGridAdapter: name fills the cell text and checked sets its
 * selected state. Fields stay null or false until set.
 */
package com.lannevik.sdk;

/**
 * 回放录像列表的一项：显示名（MM-dd HH:mm）、录像起止时间（yyyyMMddHHmmss）和是否为正在播放的一项。
 */
public class LanneVikModel {
	private String name;
	private String startTime;
	private String endTime;
	/**
	 * The adapter shows this flag as the cell's selected state.
	 */
	private boolean checked;

	public LanneVikModel() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
