/*
 * Adds room-page state on top of every Scene field. Being a subclass, it can be passed wherever a
 * Scene is expected. All four added fields default to false or 0 until set.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 房间页中的模式（场景）项
 */
public class SceneRoomMode extends Scene implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean eink;//电子墨水屏场景
	private int einkType;//电子墨水屏类型
	private boolean choose;//是否选中
	private boolean mapping;//是否已映射

	public boolean isEink() {
		return eink;
	}

	public void setEink(boolean eink) {
		this.eink = eink;
	}

	public int getEinkType() {
		return einkType;
	}

	public void setEinkType(int einkType) {
		this.einkType = einkType;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public boolean isMapping() {
		return mapping;
	}

	public void setMapping(boolean mapping) {
		this.mapping = mapping;
	}
}
