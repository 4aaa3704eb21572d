/*
 * An Ability with an added display name and no other behaviour.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 带显示名称的设备属性（会议主机按钮）
 */
public class AbilityBtn extends Ability implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
