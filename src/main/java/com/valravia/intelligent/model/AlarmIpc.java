/*
 * Serializable container for a list of AlarmIpcInfo entries, each a flat record of strings and
 * boxed integers. AlarmIpc only stores and returns that list. Each entry carries one set of name,
 * address and port fields for itself and a parallel set prefixed nvr for the entry identified by
 * nvrId. Neither class has logic beyond get and set, so nothing checks that ports, ids or
 * addresses hold sensible values.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

public class AlarmIpc extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setList is called; getList returns this same list rather than a copy, so a caller
	 * who edits it changes this object.
	 */
	private List<AlarmIpcInfo> list;

	public List<AlarmIpcInfo> getList() {
		return list;
	}

	public void setList(List<AlarmIpcInfo> list) {
		this.list = list;
	}
	/**
	 * Static nested class, so entries can be built without an AlarmIpc instance. Every numeric
	 * field is a boxed Integer, so an unset field reads as null rather than 0, and unboxing it
	 * into an int throws NullPointerException.
	 */
	public static class AlarmIpcInfo {
		private String mainframeCode;
	    private Integer brand;
	    private Integer areaId;
	    private Integer pbFlag;
	    private Integer channel;
	    private String ipcName;
	    /**
	     * localAddress pairs with localPort. internetAddress, declared last, pairs with
	     * internetPort.
	     */
	    private String localAddress;
	    private Integer localPort;
	    private Integer internetPort;
	    /**
	     * The fields from nvrId through nvrAdminPassword repeat the brand, name, address and port
	     * set for the nvr entry. They sit flat on this object rather than in their own type, so
	     * they are set and cleared one by one.
	     */
	    private Integer nvrId;
	    private Integer nvrBrand;
	    private String nvrName;
	    private String nvrLocalAddress;
	    private Integer nvrLocalPort;
	    private Integer nvrInternetPort;
	    private String nvrAdminName;
	    private String nvrAdminPassword;
	    private String internetAddress;
		public String getMainframeCode() {
			return mainframeCode;
		}
		public void setMainframeCode(String mainframeCode) {
			this.mainframeCode = mainframeCode;
		}
		public Integer getBrand() {
			return brand;
		}
		public void setBrand(Integer brand) {
			this.brand = brand;
		}
		public Integer getAreaId() {
			return areaId;
		}
		public void setAreaId(Integer areaId) {
			this.areaId = areaId;
		}
		public Integer getPbFlag() {
			return pbFlag;
		}
		public void setPbFlag(Integer pbFlag) {
			this.pbFlag = pbFlag;
		}
		public Integer getChannel() {
			return channel;
		}
		public void setChannel(Integer channel) {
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
		public Integer getLocalPort() {
			return localPort;
		}
		public void setLocalPort(Integer localPort) {
			this.localPort = localPort;
		}
		public Integer getInternetPort() {
			return internetPort;
		}
		public void setInternetPort(Integer internetPort) {
			this.internetPort = internetPort;
		}
		public Integer getNvrId() {
			return nvrId;
		}
		public void setNvrId(Integer nvrId) {
			this.nvrId = nvrId;
		}
		public Integer getNvrBrand() {
			return nvrBrand;
		}
		public void setNvrBrand(Integer nvrBrand) {
			this.nvrBrand = nvrBrand;
		}
		public String getNvrName() {
			return nvrName;
		}
		public void setNvrName(String nvrName) {
			this.nvrName = nvrName;
		}
		public String getNvrLocalAddress() {
			return nvrLocalAddress;
		}
		public void setNvrLocalAddress(String nvrLocalAddress) {
			this.nvrLocalAddress = nvrLocalAddress;
		}
		public Integer getNvrLocalPort() {
			return nvrLocalPort;
		}
		public void setNvrLocalPort(Integer nvrLocalPort) {
			this.nvrLocalPort = nvrLocalPort;
		}
		public Integer getNvrInternetPort() {
			return nvrInternetPort;
		}
		public void setNvrInternetPort(Integer nvrInternetPort) {
			this.nvrInternetPort = nvrInternetPort;
		}
		public String getNvrAdminName() {
			return nvrAdminName;
		}
		public void setNvrAdminName(String nvrAdminName) {
			this.nvrAdminName = nvrAdminName;
		}
		public String getNvrAdminPassword() {
			return nvrAdminPassword;
		}
		public void setNvrAdminPassword(String nvrAdminPassword) {
			this.nvrAdminPassword = nvrAdminPassword;
		}
		public String getInternetAddress() {
			return internetAddress;
		}
		public void setInternetAddress(String internetAddress) {
			this.internetAddress = internetAddress;
		}
	    
	    
	}
}
