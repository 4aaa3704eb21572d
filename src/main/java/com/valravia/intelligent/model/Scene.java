/*
 * Describes one scene row: the mainframe code, area id and scene id it belongs to, a display name,
 * a picture reference, a creation time string, and flags for entity and voice scenes.
 * SceneRoomMode extends this class, so fields added here also appear there.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 场景（表 scene）
 */
public class Scene extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mainframeCode;
	private int areaId;
	private int sceneId;
	private String name;
	private String pic;
	/**
	 * Stored as text, unlike the long timestamps in Message and SystemTime, so no time arithmetic
	 * is done on it here.
	 */
	private String createTime;
	private boolean entity;//实体场景
	private boolean voice;//语音场景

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

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isEntity() {
		return entity;
	}

	public void setEntity(boolean entity) {
		this.entity = entity;
	}

	public boolean isVoice() {
		return voice;
	}

	public void setVoice(boolean voice) {
		this.voice = voice;
	}
}
