/*
 * Wraps a list of OpenDoorRecord entries. Each entry records a mainframe code, floor, area id and
 * name, user name, an integer open type and an open time held as a long. An entry can also carry a
 * reference to the MainframeInfo it came from.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

public class OpenDoor extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Public, so callers can read or replace the list directly as well as through the accessors.
	 * It is null until assigned.
	 */
	public  List<OpenDoorRecord> record;

	public List<OpenDoorRecord> getRecord() {
		return record;
	}

	public void setRecord(List<OpenDoorRecord> record) {
		this.record = record;
	}



	/**
	 * Extends BaseModel, and is also static, so a record holds no link back to the OpenDoor whose
	 * list contains it.
	 */
	public static class OpenDoorRecord extends BaseModel{
	
		private static final long serialVersionUID = 1L;
		private String mainframeCode;
		private int floor;
		private int areaId;
		private String areaName;
		private String userName;
		private int openType;
		private long openTime;
		/**
		 * A shared reference, not a copy, so several records can point at one MainframeInfo, and a
		 * change made through one is seen by all.
		 */
		private Mainframe.MainframeInfo mfInfo;
		
		public String getMainframeCode() {
			return mainframeCode;
		}
		public void setMainframeCode(String mainframeCode) {
			this.mainframeCode = mainframeCode;
		}
		public int getFloor() {
			return floor;
		}
		public void setFloor(int floor) {
			this.floor = floor;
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
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public int getOpenType() {
			return openType;
		}
		public void setOpenType(int openType) {
			this.openType = openType;
		}
		public long getOpenTime() {
			return openTime;
		}
		public void setOpenTime(long openTime) {
			this.openTime = openTime;
		}
		public Mainframe.MainframeInfo getMfInfo() {
			return mfInfo;
		}
		public void setMfInfo(Mainframe.MainframeInfo mfInfo) {
			this.mfInfo = mfInfo;
		}
		
	

	}

}
