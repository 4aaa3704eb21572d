/*
 * Account record tied to a mainframe code. It carries an access token and its expiry time as a
 * long.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 萤石账号
 */
public class EzAccount extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String mainframeCode;
	private String accountId;
	private String accessToken;
	/**
	 * No check against the current time is made here.
	 */
	private long expireTime;

	public void setId(int id) {
		this.id = id;
	}

	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
}
