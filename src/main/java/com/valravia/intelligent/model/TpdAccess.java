/*
 * Describes one installable Tpd library: its vendor, device type and model, Chinese and English
 * names, protocol, library name, download address, checksum and version, and the app and ics
 * versions carried with it. TpdAccess itself does not extend BaseModel; the nested TpdAccessList
 * does and wraps a list of these entries. As a result, the list wrapper carries whatever BaseModel
 * adds, and the individual entries do not.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

public class TpdAccess implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int id;//设备id
	private int vendorId;//设备厂商id
	private int tpdType;//设备类型
	private String tpdModel;//型号
	private String tpdName;//设备名称
	private String tpdNameEn;//设备英文名
	/**
	 * The numeric protocol id is kept beside the protocol name string below; their setters are
	 * independent, so nothing keeps the two in step.
	 */
	private int protocolId;//协议id
	private String libName;//库名
	private String libUrl;// 插件地址
	private String protocol;//网络协议
	private String vendor;//厂商名
	private String appVer;
	private String icsVer;
	/**
	 * Stored as given; nothing here computes the checksum or checks it against the library fetched
	 * from libUrl.
	 */
	private String libMd5;//库MD5
	private String libVer;//库版本
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVendorId() {
		return vendorId;
	}

	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
	}

	public int getTpdType() {
		return tpdType;
	}

	public void setTpdType(int tpdType) {
		this.tpdType = tpdType;
	}

	public String getTpdModel() {
		return tpdModel;
	}

	public void setTpdModel(String tpdModel) {
		this.tpdModel = tpdModel;
	}

	public String getTpdName() {
		return tpdName;
	}

	public void setTpdName(String tpdName) {
		this.tpdName = tpdName;
	}

	public String getTpdNameEn() {
		return tpdNameEn;
	}

	public void setTpdNameEn(String tpdNameEn) {
		this.tpdNameEn = tpdNameEn;
	}

	public int getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(int protocolId) {
		this.protocolId = protocolId;
	}

	public String getLibMd5() {
		return libMd5;
	}

	public void setLibMd5(String libMd5) {
		this.libMd5 = libMd5;
	}

	public String getLibName() {
		return libName;
	}

	public void setLibName(String libName) {
		this.libName = libName;
	}

	public String getLibUrl() {
		return libUrl;
	}

	public void setLibUrl(String libUrl) {
		this.libUrl = libUrl;
	}

	public String getLibVer() {
		return libVer;
	}

	public void setLibVer(String libVer) {
		this.libVer = libVer;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public String getIcsVer() {
		return icsVer;
	}

	public void setIcsVer(String icsVer) {
		this.icsVer = icsVer;
	}

	public static class TpdAccessList extends BaseModel implements Serializable{
		
		private static final long serialVersionUID = 1L;
		/**
		 * Held by reference and null until set, so callers must check for null before iterating.
		 */
		private List<TpdAccess> tpdAccessList;

		public List<TpdAccess> getTpdAccessList() {
			return tpdAccessList;
		}

		public void setTpdAccessList(List<TpdAccess> tpdAccessList) {
			this.tpdAccessList = tpdAccessList;
		}

		
	}

}
