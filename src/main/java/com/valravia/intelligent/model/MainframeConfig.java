/*
 * Full configuration reply for one mainframe: the mainframe itself, its areas, devices, abilities,
 * scenes, scene operations, third-party scene operations, NVRs, IPCs and missions, plus a version
 * string, an update time and a third-party device count. Each list is kept as it arrives, and no
 * entries are linked to each other here; an Ability, for example, points to its device only
 * through the deviceId it carries.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 主机配置：服务器返回的主机、区域、设备、场景等全部数据
 */
public class MainframeConfig extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private Mainframe.MainframeInfo mainframe;
	private List<Area> areas;
	private List<Device> devices;
	private List<Ability> abilities;
	private List<Scene> scenes;
	private List<SceneOperation> sceneOpers;
	/**
	 * Third-party scene operations are kept apart from sceneOpers.
	 */
	private List<TpdSceneOperation> tpdSceneOpers;
	private List<Nvr.NvrInfo> nvrs;
	private List<Ipc.IpcInfo> ipcs;
	private List<Mission> missions;
	private String pcctVersion;
	/**
	 * Kept as a string; no date parsing is done here.
	 */
	private String pcctUpdTime;
	private int countTpd;//第三方设备数

	public void setMainframe(Mainframe.MainframeInfo mainframe) {
		this.mainframe = mainframe;
	}

	public List<Area> getAreas() {
		return areas;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	public List<Device> getDevices() {
		return devices;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	public List<Ability> getAbilities() {
		return abilities;
	}

	public void setAbilities(List<Ability> abilities) {
		this.abilities = abilities;
	}

	public List<Scene> getScenes() {
		return scenes;
	}

	public void setScenes(List<Scene> scenes) {
		this.scenes = scenes;
	}

	public List<SceneOperation> getSceneOpers() {
		return sceneOpers;
	}

	public void setSceneOpers(List<SceneOperation> sceneOpers) {
		this.sceneOpers = sceneOpers;
	}

	public List<TpdSceneOperation> getTpdSceneOpers() {
		return tpdSceneOpers;
	}

	public void setTpdSceneOpers(List<TpdSceneOperation> tpdSceneOpers) {
		this.tpdSceneOpers = tpdSceneOpers;
	}

	public List<Nvr.NvrInfo> getNvrs() {
		return nvrs;
	}

	public void setNvrs(List<Nvr.NvrInfo> nvrs) {
		this.nvrs = nvrs;
	}

	public List<Ipc.IpcInfo> getIpcs() {
		return ipcs;
	}

	public void setIpcs(List<Ipc.IpcInfo> ipcs) {
		this.ipcs = ipcs;
	}

	public List<Mission> getMissions() {
		return missions;
	}

	public void setMissions(List<Mission> missions) {
		this.missions = missions;
	}

	public String getPcctVersion() {
		return pcctVersion;
	}

	public void setPcctVersion(String pcctVersion) {
		this.pcctVersion = pcctVersion;
	}

	public String getPcctUpdTime() {
		return pcctUpdTime;
	}

	public void setPcctUpdTime(String pcctUpdTime) {
		this.pcctUpdTime = pcctUpdTime;
	}

	public int getCountTpd() {
		return countTpd;
	}

	public void setCountTpd(int countTpd) {
		this.countTpd = countTpd;
	}
}
