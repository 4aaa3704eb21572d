package com.valravia.intelligent.model.ics;

/**
 * Reply of the mainframe login: the token. Filled only by ICSTaskFunctions.getToken, which no
 * caller uses.
 */
public class ICSToken extends ICSBaseModel {

	private String token;

	public void setToken(String token) {
		this.token = token;
	}
}
