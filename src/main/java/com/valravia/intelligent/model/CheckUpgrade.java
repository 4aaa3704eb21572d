/*
 * Serializable result of an upgrade check, holding two int flags, a version string, a download
 * location string and a hint string. The flags are plain ints that read as 0 when unset. The class
 * gives no meaning to particular values and does not link needUpdate with compleUpdate.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

public class CheckUpgrade extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 是否需要升级
	 */
	private int needUpdate;

	public int getNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(int needUpdate) {
		this.needUpdate = needUpdate;
	}

	/**
	 * 是否需要强制升级
	 */
	private int compleUpdate;

	public int getCompleUpdate() {
		return compleUpdate;
	}

	public void setCompleUpdate(int compleUpdate) {
		this.compleUpdate = compleUpdate;
	}

	/**
	 * 手机的最新版本号
	 */
	private String newAppVersion;

	public String getNewAppVersion() {
		return newAppVersion;
	}

	public void setNewAppVersion(String newAppVersion) {
		this.newAppVersion = newAppVersion;
	}

	/**
	 * 手机apk的下载路径
	 */
	private String updateUrl;

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	/**
	 * 升级提示语
	 */
	private String hint;

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

}
