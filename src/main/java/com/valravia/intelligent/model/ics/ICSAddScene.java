package com.valravia.intelligent.model.ics;

/**
 * Reply of the scene add command (cmd 0x02000404): the new sceneid. Also the result type of the
 * status-only scene replies.
 */
public class ICSAddScene extends ICSBaseModel {

	private int sceneid;

	public int getSceneid() {
		return sceneid;
	}

	public void setSceneid(int sceneid) {
		this.sceneid = sceneid;
	}
}
