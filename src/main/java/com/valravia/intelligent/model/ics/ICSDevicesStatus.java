package com.valravia.intelligent.model.ics;

import java.util.List;

/**
 * Reply of the device status query (cmd 0x02000305): devstatus[]{devid, state keys}.
 */
public class ICSDevicesStatus extends ICSBaseModel {

	private List<ICSDeviceStatus> devstatus;

	public List<ICSDeviceStatus> getDevstatus() {
		return devstatus;
	}

	public void setDevstatus(List<ICSDeviceStatus> devstatus) {
		this.devstatus = devstatus;
	}

	/**
	 * The states of one device. Not an ICSBaseModel: here getStatus returns the state list.
	 */
	public static class ICSDeviceStatus {

		private int devid;
		private List<ICSStatus> status;

		public int getDevid() {
			return devid;
		}

		public void setDevid(int devid) {
			this.devid = devid;
		}

		public List<ICSStatus> getStatus() {
			return status;
		}

		public void setStatus(List<ICSStatus> status) {
			this.status = status;
		}
	}
}
