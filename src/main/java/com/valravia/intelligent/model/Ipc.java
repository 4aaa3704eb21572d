/*
 * Wraps a list of IpcInfo entries. Each entry links itself by integer ids to a mainframe code, an
 * area, an NVR id and a channel. It also keeps a name, a local address with local and internet
 * ports, two path strings and admin credentials. Every field is a plain value set and read through
 * its accessor pair, with no checks.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

/**
 * Ipc does not itself implement Serializable. Its serialVersionUID matters only if a superclass
 * makes it serializable.
 */
public class Ipc extends BaseModel{

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setIpcs is called; the getter returns this same list, so edits made through it
	 * change the stored data.
	 */
	private List<IpcInfo> ipcs;

	public List<IpcInfo> getIpcs() {
		return ipcs;
	}

	public void setIpcs(List<IpcInfo> ipcs) {
		this.ipcs = ipcs;
	}
	
	/**
	 * Static nested and Serializable on its own, so entries can be stored or sent without an
	 * enclosing Ipc.
	 */
	public static class IpcInfo implements Serializable{

		private static final long serialVersionUID = 1L;
		private int ipcId;
		private String mainframeCode;
		private int brand;
		private int areaId;
		private int pbFlag;
		/**
		 * Has the same name and type as Nvr.NvrInfo.nvrId. No code in this class checks that a
		 * matching entry exists.
		 */
		private int nvrId;
		private int channel;
		private String ipcName;
		private String localAddress;
		/**
		 * Ports are plain ints stored as given, with no range check. Negative values or values
		 * above 65535 are kept unchanged.
		 */
		private int localPort;
		private int internetPort;
		/**
		 * Both path strings are stored verbatim; no code in this class builds or checks them.
		 */
		private String mrespath;
		private String srespath;
		private String adminName;
		/**
		 * Kept alongside adminName as a plain String. Like every non-transient field here, it is
		 * part of the serialized form.
		 */
		private String adminPassword;
		public int getIpcId() {
			return ipcId;
		}
		public void setIpcId(int ipcId) {
			this.ipcId = ipcId;
		}
		public String getMainframeCode() {
			return mainframeCode;
		}
		public void setMainframeCode(String mainframeCode) {
			this.mainframeCode = mainframeCode;
		}
		public int getBrand() {
			return brand;
		}
		public void setBrand(int brand) {
			this.brand = brand;
		}
		public int getAreaId() {
			return areaId;
		}
		public void setAreaId(int areaId) {
			this.areaId = areaId;
		}
		public int getPbFlag() {
			return pbFlag;
		}
		public void setPbFlag(int pbFlag) {
			this.pbFlag = pbFlag;
		}
		public int getNvrId() {
			return nvrId;
		}
		public void setNvrId(int nvrId) {
			this.nvrId = nvrId;
		}
		public int getChannel() {
			return channel;
		}
		public void setChannel(int channel) {
			this.channel = channel;
		}
		public String getIpcName() {
			return ipcName;
		}
		public void setIpcName(String ipcName) {
			this.ipcName = ipcName;
		}
		public String getLocalAddress() {
			return localAddress;
		}
		public void setLocalAddress(String localAddress) {
			this.localAddress = localAddress;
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
		public String getMrespath() {
			return mrespath;
		}
		public void setMrespath(String mrespath) {
			this.mrespath = mrespath;
		}
		public String getSrespath() {
			return srespath;
		}
		public void setSrespath(String srespath) {
			this.srespath = srespath;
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
		
	}
}
