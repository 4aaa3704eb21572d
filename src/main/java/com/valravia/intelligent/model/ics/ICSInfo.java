package com.valravia.intelligent.model.ics;

/**
 * Reply of the add-mainframe command (cmd 0x02000101): manufacturerid, majortype, minortype,
 * devinfo, devcode. Filled by ICSTaskFunctions.addICS; the add-mainframe task has no caller, so
 * nothing reads the fields back yet.
 */
public class ICSInfo extends ICSBaseModel {

	private String manufacturerid;
	private int majortype;
	private int minortype;
	private String devinfo;
	private String devcode;

	public void setManufacturerid(String manufacturerid) {
		this.manufacturerid = manufacturerid;
	}

	public void setMajortype(int majortype) {
		this.majortype = majortype;
	}

	public void setMinortype(int minortype) {
		this.minortype = minortype;
	}

	public void setDevinfo(String devinfo) {
		this.devinfo = devinfo;
	}

	public void setDevcode(String devcode) {
		this.devcode = devcode;
	}
}
