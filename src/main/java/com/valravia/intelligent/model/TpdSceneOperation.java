/*
 * One Tpd device step inside a scene: the mainframe, scene and device ids, the device's display
 * name, a command string, a delay and an argument list. SceneEdit.SceneEditArea groups these in
 * its tpdDevInfo list.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

public class TpdSceneOperation extends BaseModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String mainframeCode;
	/**
	 * A primitive int, unlike the boxed sceneId in SceneEdit, so a scene without an id can only be
	 * represented here as 0.
	 */
	private int sceneId;//情景编号
	private int devId;//设备编号
	private String deviceName;//情景中设备的名称
	private String cmd;
	private int dlytime;
	/**
	 * The arguments are untyped objects; each must be Serializable for this operation, and any
	 * SceneEdit clone holding it, to serialize.
	 */
	private List<Object> arg;
	
	public String getMainframeCode() {
		return mainframeCode;
	}
	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}
	public int getSceneId() {
		return sceneId;
	}
	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}
	public int getDevId() {
		return devId;
	}
	public void setDevId(int devId) {
		this.devId = devId;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public int getDlytime() {
		return dlytime;
	}
	public void setDlytime(int dlytime) {
		this.dlytime = dlytime;
	}
	public List<Object> getArg() {
		return arg;
	}
	public void setArg(List<Object> arg) {
		this.arg = arg;
	}
	
}
