/*
 * Serializable holder pairing an integer id with the string field qrcoe, each reached only through
 * its getter and setter.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 萤石二维码
 *
 */
public class EzQrcode extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1l;
	private int id ;
	private String qrcoe;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setQrcoe(String qrcoe) {
		this.qrcoe = qrcoe;
	}
	public String getQrcoe() {
		return qrcoe;
	}
	
	
}
