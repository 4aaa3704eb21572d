/*
 * Serializable pairing of a mainframe code with an alarm time held as a long. An unset time reads
 * as 0, and no code in this class states the time's unit.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

public class NotCheckedAlarm implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mainframeCode;
	private long alarmTime;
	
	
	public String getMainframeCode() {
		return mainframeCode;
	}
	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}
	public long getAlarmTime() {
		return alarmTime;
	}
	public void setAlarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
	}
	
}
