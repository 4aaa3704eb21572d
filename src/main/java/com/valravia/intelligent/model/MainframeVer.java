/*
 * Serializable record of a mainframe code, a version string and its update time. The time is a
 * String, so its format is whatever the code that fills it uses. Unlike most models here, it
 * extends no base class.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

public class MainframeVer implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mainframeCode;
	private String pcctVersion;
	private String pcctUpdTime;

	public String getMainframeCode() {
		return mainframeCode;
	}

	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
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

}
