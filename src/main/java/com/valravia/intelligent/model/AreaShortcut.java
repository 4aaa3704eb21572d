/*
 * Serializable record that ties a phone and a mainframe code to an area id, with integer ids for a
 * device, tpdId, scene, entity and openDevId, plus a creation time. The nested AreaShortcutList is
 * its own BaseModel subclass, so a whole set of these records travels as one object.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

public class AreaShortcut extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int areaId;
	/**
	 * A boxed Long, unlike the int fields, so an unset creation time is null rather than 0.
	 * Unboxing it into a long without a check throws NullPointerException.
	 */
	private Long createTime;
	private int deviceId;

	private String mainframeCode;
	/**
	 * 手机号
	 */
	private String phone;
	/**
	 * 图标id
	 */
	private int tpdId;
	/**
	 * 场景id
	 */
	private int sceneId;
	private int entityId;
	
	private int openDevId;

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getTpdId() {
		return tpdId;
	}

	public void setTpdId(int tpdId) {
		this.tpdId = tpdId;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public int getOpenDevId() {
		return openDevId;
	}

	public void setOpenDevId(int openDevId) {
		this.openDevId = openDevId;
	}

	/**
	 * Static nested wrapper whose list is null until set. The getter returns the stored list
	 * itself, so edits made through it change this wrapper's contents.
	 */
	public static class AreaShortcutList extends BaseModel implements
			Serializable {
		private static final long serialVersionUID = 1L;
		private List<AreaShortcut> areaShortcutList;

		public List<AreaShortcut> getAreaShortcutList() {
			return areaShortcutList;
		}

		public void setAreaShortcutList(List<AreaShortcut> areaShortcutList) {
			this.areaShortcutList = areaShortcutList;
		}

	}
}
