/*
 * Wraps a list of EzDeviceModel entries, and each entry can hold its own cameraList of further
 * EzDeviceModel entries, so the data forms a two-level or deeper tree. Entries carry ids, a
 * mainframe code, area, serial, name, channel, type and an encryption flag. Entries sort by
 * device-name length through compareTo.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 萤石设备
 *
 */
public class EzDevice extends  BaseModel implements Serializable{
	private static final long serialVersionUID = 1l;
	
	/**
	 * Static, so it returns the fixed serialization id without needing an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * No initializer, so getEzList returns null until setEzList has run.
	 */
	private 	List<EzDeviceModel> EzList;

	public void setEzList(List<EzDeviceModel> ezList) {
		EzList = ezList;
	}

	public List<EzDeviceModel> getEzList() {
		return EzList;
	}

	/**
	 * Implements the raw Comparable type, so compareTo takes Object and the compiler cannot check
	 * the argument's type.
	 */
	public static class EzDeviceModel implements Serializable,Comparable{
		private static final long serialVersionUID = 1l;
		private int cameraNum;
		private int id;
		private String mainframeCode;
		private int areaId;
		private String areaName;
		private String deviceSerial;
		private String deviceName;
		private int channel;
		private String deviceType;
		private int isEncrypt;
		/**
		 * Starts as an empty ArrayList, so getCameraList is non-null for a new entry. It can
		 * become null only if setCameraList(null) is called.
		 */
		private List<EzDeviceModel> cameraList = new ArrayList<>();
		
		public void setCameraList(List<EzDeviceModel> cameraList) {
			this.cameraList = cameraList;
		}
		public List<EzDeviceModel> getCameraList() {
			return cameraList;
		}
		public void setIsEncrypt(int isEncrypt) {
			this.isEncrypt = isEncrypt;
		}
		public int getIsEncrypt() {
			return isEncrypt;
		}
		public void setCameraNum(int cameraNum) {
			this.cameraNum = cameraNum;
		}
		public int getCameraNum() {
			return cameraNum;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setMainframeCode(String mainframeCode) {
			this.mainframeCode = mainframeCode;
		}
		public void setAreaId(int areaId) {
			this.areaId = areaId;
		}
		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}
		public void setDeviceSerial(String deviceSerial) {
			this.deviceSerial = deviceSerial;
		}
		public void setDeviceName(String deviceName) {
			this.deviceName = deviceName;
		}
		public void setChannel(int channel) {
			this.channel = channel;
		}
		public void setDeviceType(String deviceType) {
			this.deviceType = deviceType;
		}
		public int getId() {
			return id;
		}
		public String getMainframeCode() {
			return mainframeCode;
		}
		public int getAreaId() {
			return areaId;
		}
		public String getAreaName() {
			return areaName;
		}
		public String getDeviceSerial() {
			return deviceSerial;
		}
		public String getDeviceName() {
			return deviceName;
		}
		public int getChannel() {
			return channel;
		}
		public String getDeviceType() {
			return deviceType;
		}
		@Override
		public int compareTo(Object another) {
			if (!(another instanceof EzDeviceModel)) {
				throw new ClassCastException();
			}
			EzDeviceModel ez = ((EzDeviceModel)another);
			// Any exception inside the length checks is printed and the method falls through to
			// return 0.
			try {
				String str = ez.getDeviceName();
				if (str == null || getDeviceName() == null ) {
					return 0;
				}
				if (ez.getDeviceName().length() < getDeviceName().length()) {
					return 1;
				} else if (ez.getDeviceName().length() > getDeviceName().length()) {
					return -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
		
		
	}

}
