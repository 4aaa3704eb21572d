/*
 * Holds a list of door-lock user entries, each tying a mainframe code and device id to a
 * fingerprint id, phone, nickname and integer type codes. The outer class only stores and returns
 * that list. The nested class is a plain field holder. Both implement Serializable, so a filled
 * instance can pass through Java serialization as one graph.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

public class DoorLockUsers extends BaseModel implements Serializable {

	/**
	 * Two named open codes, 0 and 1; no code in this class compares any field against them.
	 */
	static public int DOOR_LOCK_USER_NORMAL_OPEN = 0;//正常开门
	static public int DOOR_LOCK_USER_IMPROPER_OPEN =1;//非正常开门
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until setInfos is called, and getInfos returns the stored list itself, so callers
	 * share and can change it.
	 */
	private List<DoorLockUsersInfo> infos;




	public List<DoorLockUsersInfo> getInfos() {
		return infos;
	}






	public void setInfos(List<DoorLockUsersInfo> infos) {
		this.infos = infos;
	}






	/**
	 * Static nested, so an entry holds no reference to an enclosing DoorLockUsers and can be built
	 * and serialized on its own.
	 */
	public static class DoorLockUsersInfo implements Serializable{
		private String mainframeCode;
		private int deviceId;
		private int fingerprintId;
		private String phone;
		private int userType;
		private int openType;
		private String nickname;
		private int userFinger;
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
		public int getFingerprintId() {
			return fingerprintId;
		}
		public void setFingerprintId(int fingerprintId) {
			this.fingerprintId = fingerprintId;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public int getUserType() {
			return userType;
		}
		public void setUserType(int userType) {
			this.userType = userType;
		}

		public int getOpenType() {
			return openType;
		}

		public void setOpenType(int openType) {
			this.openType = openType;
		}

		public int getUserFinger() {
			return userFinger;
		}

		public void setUserFinger(int userFinger) {
			this.userFinger = userFinger;
		}


	}

}
