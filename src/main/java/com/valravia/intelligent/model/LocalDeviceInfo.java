/*
 * LAN device row read by Gson and tied to a mainframe code and an area id. The device details stay
 * as a raw JSON string in protocol.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 局域网设备（表 local_device），Gson 解析，字段名即 json 的键
 */
public class LocalDeviceInfo extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String mainframeCode;
	private int areaId;
	/**
	 * A plain int; no device-type mapping is done here.
	 */
	private int type;
	private String protocol;//设备信息 json
	private int status;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
