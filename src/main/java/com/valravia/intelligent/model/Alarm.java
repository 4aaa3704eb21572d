/*
 * Server reply that lists alarm records. Each AlarmRecord holds its area, time, type and camera
 * links as plain fields. Beside the table columns it also has the area's camera list, its ezNodes
 * and the mainframe info, all set from outside. Neither class has any logic beyond getters and
 * setters.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 主机报警记录
 */
public class Alarm extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until it is set; no empty list is substituted here.
	 */
	private List<AlarmRecord> alarms;

	public List<AlarmRecord> getAlarms() {
		return alarms;
	}

	public void setAlarms(List<AlarmRecord> alarms) {
		this.alarms = alarms;
	}

	/**
	 * 一条报警（表 alarm_record）
	 */
	public static class AlarmRecord extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;
		private int id;
		private String mainframeCode;
		/**
		 * A plain int code; this class gives it no meaning.
		 */
		private int alarmType;
		private int areaId;
		private String areaName;
		/**
		 * Stored as a long; no time conversion is done here.
		 */
		private long alarmTime;
		private List<AlarmIpc> ipcs;//报警时关联的摄像头
		private List<Ipc.IpcInfo> ipcList;//区域内的摄像头
		private List<EzDevice.EzDeviceModel> ezNodes;//区域内的萤石设备
		private Mainframe.MainframeInfo mfInfo;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getMainframeCode() {
			return mainframeCode;
		}

		public void setMainframeCode(String mainframeCode) {
			this.mainframeCode = mainframeCode;
		}

		public int getAlarmType() {
			return alarmType;
		}

		public void setAlarmType(int alarmType) {
			this.alarmType = alarmType;
		}

		public int getAreaId() {
			return areaId;
		}

		public void setAreaId(int areaId) {
			this.areaId = areaId;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		public long getAlarmTime() {
			return alarmTime;
		}

		public void setAlarmTime(long alarmTime) {
			this.alarmTime = alarmTime;
		}

		public List<AlarmIpc> getIpcs() {
			return ipcs;
		}

		public void setIpcs(List<AlarmIpc> ipcs) {
			this.ipcs = ipcs;
		}

		public void setIpcList(List<Ipc.IpcInfo> ipcList) {
			this.ipcList = ipcList;
		}

		public List<EzDevice.EzDeviceModel> getEzNodes() {
			return ezNodes;
		}

		public void setEzNodes(List<EzDevice.EzDeviceModel> ezNodes) {
			this.ezNodes = ezNodes;
		}

		public void setMfInfo(Mainframe.MainframeInfo mfInfo) {
			this.mfInfo = mfInfo;
		}
	}
}
