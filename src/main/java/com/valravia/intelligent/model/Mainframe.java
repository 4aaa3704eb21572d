/*
 * Wraps a list of MainframeInfo entries. Each entry records a mainframe's code, name, local and
 * internet address and port pairs, admin credentials, user type, use mode, hardware and software
 * strings, roles and a type string. UseMode names five use-mode codes, 0 through 4.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Mainframe extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty ArrayList, so getInfos is non-null until setInfos(null) is called.
	 */
	private List<MainframeInfo> infos = new ArrayList<MainframeInfo>();

	public List<MainframeInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<MainframeInfo> infos) {
		this.infos = infos;
	}

	/**
	 * Holds two routes to the same mainframe, a local address/port pair and an internet
	 * address/port pair. The onlyLocal flag is stored next to them, and no code here chooses
	 * between them.
	 */
	public static class MainframeInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		private String mainframeCode;
		private String mainframeName;
		private String localAddress;

		private String internetAddress;
		private int localPort;
		private int internetPort;

		private String adminName;
		private String adminPassword;
		private int userType;
		/**
		 * Defaults to false when never set.
		 */
		private boolean onlyLocal;

		/**
		 * An int, while the UseMode constants are Byte objects. A comparison such as getUseMode()
		 * == UseMode.NORMAL unboxes and widens the Byte, so a stored 1 compares as true.
		 */
		private int useMode;

		private String hwver;
		private String swver;
		/**
		 * No initializer, unlike the outer infos list, so getRoles returns null until setRoles is
		 * called.
		 */
		private List<Integer> roles;
		
		private String icstype;

		public String getMainframeCode() {
			return mainframeCode;
		}

		public void setMainframeCode(String mainframeCode) {
			this.mainframeCode = mainframeCode;
		}

		public String getMainframeName() {
			return mainframeName;
		}

		public void setMainframeName(String mainframeName) {
			this.mainframeName = mainframeName;
		}

		public String getLocalAddress() {
			return localAddress;
		}

		public void setLocalAddress(String localAddress) {
			this.localAddress = localAddress;
		}

		public String getInternetAddress() {
			return internetAddress;
		}

		public void setInternetAddress(String internetAddress) {
			this.internetAddress = internetAddress;
		}

		public int getLocalPort() {
			return localPort;
		}

		public void setLocalPort(int localPort) {
			this.localPort = localPort;
		}

		public int getInternetPort() {
			return internetPort;
		}

		public void setInternetPort(int internetPort) {
			this.internetPort = internetPort;
		}

		public String getAdminName() {
			return adminName;
		}

		public void setAdminName(String adminName) {
			this.adminName = adminName;
		}

		public String getAdminPassword() {
			return adminPassword;
		}

		public void setAdminPassword(String adminPassword) {
			this.adminPassword = adminPassword;
		}

		public int getUserType() {
			return userType;
		}

		public void setUserType(int userType) {
			this.userType = userType;
		}

		public boolean isOnlyLocal() {
			return onlyLocal;
		}

		public void setOnlyLocal(boolean onlyLocal) {
			this.onlyLocal = onlyLocal;
		}

		public int getUseMode() {
			return useMode;
		}

		public void setUseMode(int useMode) {
			this.useMode = useMode;
		}

		public List<Integer> getRoles() {
			return roles;
		}

		public void setRoles(List<Integer> roles) {
			this.roles = roles;
		}

		public String getHwver() {
			return hwver;
		}

		public void setHwver(String hwver) {
			this.hwver = hwver;
		}

		public String getSwver() {
			return swver;
		}

		public void setSwver(String swver) {
			this.swver = swver;
		}

		public String getIcstype() {
			return icstype;
		}

		public void setIcstype(String icstype) {
			this.icstype = icstype;
		}

	}

	/**
	 * Boxed Byte constants. Autoboxing goes through Byte.valueOf, which caches every byte value,
	 * so two equal values are the same instance even under ==.
	 */
	public static class UseMode {
		public static final Byte NONACTIVATED = 0;// 未激活
		public static final Byte NORMAL = 1;// 正常
		public static final Byte MAINTAIN = 2;// 维保，非立即修复
		public static final Byte FORBIDDEN = 3;// 维保，立即修复
		public static final Byte OFFLINE = 4;// 脱机
	}
}
