package com.valravia.intelligent.model.ics;

import java.util.List;

/**
 * Reply of the device list of a zone (cmd 0x02000302):
 * devinfo[]{devid, devtype, devsubtype, devdes}.
 */
public class ICSDevices extends ICSBaseModel {

	private List<ICSDevice> deviceinfo;

	public List<ICSDevice> getDeviceinfo() {
		return deviceinfo;
	}

	public void setDeviceinfo(List<ICSDevice> deviceinfo) {
		this.deviceinfo = deviceinfo;
	}

	/**
	 * One device; deviceid holds the reply's "devid" and devicedes its "devdes".
	 */
	public static class ICSDevice {

		private int deviceid;
		private int devtype;
		private int devsubtype;
		private String devicedes;

		public int getDeviceid() {
			return deviceid;
		}

		public void setDeviceid(int deviceid) {
			this.deviceid = deviceid;
		}

		public int getDevtype() {
			return devtype;
		}

		public void setDevtype(int devtype) {
			this.devtype = devtype;
		}

		public int getDevsubtype() {
			return devsubtype;
		}

		public void setDevsubtype(int devsubtype) {
			this.devsubtype = devsubtype;
		}

		public String getDevicedes() {
			return devicedes;
		}

		public void setDevicedes(String devicedes) {
			this.devicedes = devicedes;
		}
	}
}
