/*
 * Wraps a list of NvrInfo entries. Each entry holds an id, a mainframe code, a brand code, a name,
 * a local address with local and internet ports, and admin credentials. These fields match the
 * connection part of Ipc.IpcInfo, minus its area, channel and path fields.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

/**
 * Nvr does not itself implement Serializable. Its serialVersionUID matters only if a superclass
 * makes it serializable.
 */
public class Nvr extends BaseModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until setNvrs is called; getNvrs returns this same list rather than a copy.
	 */
	private List<NvrInfo> nvrs;

	public List<NvrInfo> getNvrs() {
		return nvrs;
	}

	public void setNvrs(List<NvrInfo> nvrs) {
		this.nvrs = nvrs;
	}
	
	public static class NvrInfo implements Serializable{

		private static final long serialVersionUID = 1L;
		private int nvrId;
		private String mainframeCode;
		private int brand;
		private String nvrName;
		private String localAddress;
		/**
		 * Both ports are stored as given, with no range check.
		 */
		private int localPort;
		private int internetPort;
		private String adminName;
		private String adminPassword;
		public int getNvrId() {
			return nvrId;
		}
		public void setNvrId(int nvrId) {
			this.nvrId = nvrId;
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
		public String getNvrName() {
			return nvrName;
		}
		public void setNvrName(String nvrName) {
			this.nvrName = nvrName;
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
