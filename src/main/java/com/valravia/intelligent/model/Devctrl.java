/*
 * Pairs an int device id with a list of CtrlInfo entries; unlike the models around it, it neither
 * extends BaseModel nor implements Serializable.
 */
package com.valravia.intelligent.model;

import java.util.List;

public class Devctrl {

	private int devid;
	private List<CtrlInfo> ctrlinfo;

	public int getDevid() {
		return devid;
	}

	public void setDevid(int devid) {
		this.devid = devid;
	}

	public List<CtrlInfo> getCtrlinfo() {
		return ctrlinfo;
	}

	public void setCtrlinfo(List<CtrlInfo> ctrlinfo) {
		this.ctrlinfo = ctrlinfo;
	}

}
