/*
 * Flat serializable record for one Tpd entry: numeric ids tying it to a device, a mainframe, an
 * area, a vendor and access, protocol and type entries, plus a name, a remark and the address,
 * port, user, password and number used to reach it. TpdExtend and TpdHmdApk subclass it, so every
 * field and accessor here is inherited by them and travels with them when serialized.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

public class Tpd implements Serializable {

	/**
	 * Fixed serial version; changing it makes previously serialized Tpd data fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int id;//设备id
	private String mainframeCode;//主机标志
	private int areaId;//区域id
	private int vendorId;//供应商id
	private int tpdAccId;//插件id
	
	private int tpdProId;//协议id
	private int tpdId;//插件类型id
	private int tpdType;//插件类型
	private String tpdName;//名称
	private String remark;
	private String devAddr;//插件ip
	/**
	 * The port is kept as a String, so parsing it to a number and handling a malformed or empty
	 * value are left to the caller.
	 */
	private String devPort;//端口号
	private String devPwd;//密码
	private String devUser;//用户
	private String tpdNo;//插件编号
	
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
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	public int getVendorId() {
		return vendorId;
	}
	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
	}
	public int getTpdAccId() {
		return tpdAccId;
	}
	public void setTpdAccId(int tpdAccId) {
		this.tpdAccId = tpdAccId;
	}
	public int getTpdProId() {
		return tpdProId;
	}
	public void setTpdProId(int tpdProId) {
		this.tpdProId = tpdProId;
	}
	public int getTpdId() {
		return tpdId;
	}
	public void setTpdId(int tpdId) {
		this.tpdId = tpdId;
	}
	public int getTpdType() {
		return tpdType;
	}
	public void setTpdType(int tpdType) {
		this.tpdType = tpdType;
	}
	public String getTpdName() {
		return tpdName;
	}
	public void setTpdName(String tpdName) {
		this.tpdName = tpdName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getDevAddr() {
		return devAddr;
	}
	public void setDevAddr(String devAddr) {
		this.devAddr = devAddr;
	}
	public String getDevPort() {
		return devPort;
	}
	public void setDevPort(String devPort) {
		this.devPort = devPort;
	}
	public String getDevPwd() {
		return devPwd;
	}
	public void setDevPwd(String devPwd) {
		this.devPwd = devPwd;
	}
	public String getDevUser() {
		return devUser;
	}
	public void setDevUser(String devUser) {
		this.devUser = devUser;
	}
	public String getTpdNo() {
		return tpdNo;
	}
	public void setTpdNo(String tpdNo) {
		this.tpdNo = tpdNo;
	}
	
}
