/*
 * Ties a channel number, icon and name to a device id under a mainframe code, with an int sort
 * key. Nothing here sorts, so ordering is left to whoever reads sort.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 电视频道（表 tv_channel）
 */
public class TVChannel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A string rather than an int, unlike the ids in the other models, so compare it with equals,
	 * not ==.
	 */
	private String id;//UUID
	private String mainframeCode;
	private int devId;
	private int channel;//频道号
	private String icon;
	private String name;
	private int sort;//排序

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMainframeCode() {
		return mainframeCode;
	}

	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}

	public int getDevId() {
		return devId;
	}

	public void setDevId(int devId) {
		this.devId = devId;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
