/*
 * Records one area shortcut. Its int ids point at a device, a Tpd, an entity device, a scene and a
 * device to open. Four object fields hold the rows looked up from those ids. Because those objects
 * are filled only after a lookup, an instance that has just been read has ids but null object
 * fields until someone sets them.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 区域快捷方式（表 shortcut）。id 为 -1 表示未设置
 */
public class Shortcut extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Per the class note, -1 marks an unset shortcut. That differs from the int default of 0, so a
	 * new instance must be given -1 explicitly to read as unset.
	 */
	private int id;
	private String mainframeCode;
	private int areaId;
	private int deviceId;
	private int tpdId;
	private int entityId;
	private int sceneId;
	private int openDevId;
	private Device device;//以下四项按 id 查出，不存数据库
	private Tpd tpd;
	private Device entityDev;
	private Device openDevice;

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

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getTpdId() {
		return tpdId;
	}

	public void setTpdId(int tpdId) {
		this.tpdId = tpdId;
	}

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public int getOpenDevId() {
		return openDevId;
	}

	public void setOpenDevId(int openDevId) {
		this.openDevId = openDevId;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public Tpd getTpd() {
		return tpd;
	}

	public void setTpd(Tpd tpd) {
		this.tpd = tpd;
	}

	public Device getEntityDev() {
		return entityDev;
	}

	public void setEntityDev(Device entityDev) {
		this.entityDev = entityDev;
	}

	public Device getOpenDevice() {
		return openDevice;
	}

	public void setOpenDevice(Device openDevice) {
		this.openDevice = openDevice;
	}
}
