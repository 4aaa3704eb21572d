/*
 * Pairs one device id with its list of TpdSceneCtrlInfo entries; devid reads 0 and ctrlinfo null
 * until set, and the list is stored by reference.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

public class TpdSceneDevInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int devid;
	private List<TpdSceneCtrlInfo> ctrlinfo;
	
	public int getDevid() {
		return devid;
	}
	public void setDevid(int devid) {
		this.devid = devid;
	}
	public List<TpdSceneCtrlInfo> getCtrlinfo() {
		return ctrlinfo;
	}
	public void setCtrlinfo(List<TpdSceneCtrlInfo> ctrlinfo) {
		this.ctrlinfo = ctrlinfo;
	}
	

}
