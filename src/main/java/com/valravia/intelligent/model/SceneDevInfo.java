/*
 * Serializable pairing of a device id with a list of SceneCtrlInfo entries. The list stays null
 * until setCtrlinfo is called, and the getter returns it uncopied.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

public class SceneDevInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int devid;
	private List<SceneCtrlInfo> ctrlinfo;
	
	
	public int getDevid() {
		return devid;
	}
	public void setDevid(int devid) {
		this.devid = devid;
	}
	public List<SceneCtrlInfo> getCtrlinfo() {
		return ctrlinfo;
	}
	public void setCtrlinfo(List<SceneCtrlInfo> ctrlinfo) {
		this.ctrlinfo = ctrlinfo;
	}

}
