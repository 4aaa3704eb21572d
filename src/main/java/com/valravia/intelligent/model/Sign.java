/*
 * Login result extending BaseModel: the previous login time, two update flags, the newest client
 * version with its download address, and a message, each reachable through plain accessors.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 登陆的实体类
 */
public class Sign extends BaseModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String otherLoginTime;//上次登陆时间
	/**
	 * compleUpdate and needUpdate are plain ints with no range checks; both read 0 until set, so
	 * an unset object looks the same as one whose value is 0.
	 */
	private int compleUpdate;
	private int needUpdate;		  //是否需要更新
	private String newAppVersion; // 最新客户端版
	private String updateUrl;     //下载地址
	private String msg;
	
	public String getNewAppVersion() {
		return newAppVersion;
	}

	public void setNewAppVersion(String newAppVersion) {
		this.newAppVersion = newAppVersion;
	}

	public int getCompleUpdate() {
		return compleUpdate;
	}

	public void setCompleUpdate(int compleUpdate) {
		this.compleUpdate = compleUpdate;
	}

	public int getNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(int needUpdate) {
		this.needUpdate = needUpdate;
	}

	public String getOtherLoginTime() {
		return otherLoginTime;
	}

	public void setOtherLoginTime(String otherLoginTime) {
		this.otherLoginTime = otherLoginTime;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
