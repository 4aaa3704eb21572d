/*
 * One control item for a scene device, made of a keyword, an int value and the dlytime delay.
 * Since the field names are the json keys, renaming a field changes the key the receiver sees.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 场景设备的一个控制项，以 json 发送，字段名即 json 的键
 */
public class SceneCtrlInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String keyword;
	private int value;
	private int dlytime;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getDlytime() {
		return dlytime;
	}

	public void setDlytime(int dlytime) {
		this.dlytime = dlytime;
	}
}
