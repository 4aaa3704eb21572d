package com.valravia.intelligent.model.ics;

/**
 * One scene operation of a device: keyword, value and delay (dlytime), as read from ctrlinfo.
 * The scene cache stores keyword and value only, so dlytime is not read back.
 */
public class ICSSceneDevOperation {

	private String keyword;
	private int value;
	private int dlytime;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setDlytime(int dlytime) {
		this.dlytime = dlytime;
	}
}
