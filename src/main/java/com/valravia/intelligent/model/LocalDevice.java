/*
 * Wraps a list of LocalDeviceInfo entries, which stays null until setLocalDevices is called, and
 * defines two int constants for callers to compare against.
 */
package com.valravia.intelligent.model;

import java.util.List;

public class LocalDevice extends BaseModel{

	private List<LocalDeviceInfo> localDevices;
	public static final int STATUS_ON = 1;
	public static final int TYPE_TALROVEL = 3;
	public List<LocalDeviceInfo> getLocalDevices() {
		return localDevices;
	}
	public void setLocalDevices(List<LocalDeviceInfo> localDevices) {
		this.localDevices = localDevices;
	}
	
}
