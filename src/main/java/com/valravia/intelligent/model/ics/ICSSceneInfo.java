package com.valravia.intelligent.model.ics;

import java.util.List;

/**
 * The operations of one device within a scene; operation holds the reply's "ctrlinfo".
 */
public class ICSSceneInfo {

	private int devid;
	private List<ICSSceneDevOperation> operation;

	public int getDevid() {
		return devid;
	}

	public void setDevid(int devid) {
		this.devid = devid;
	}

	public List<ICSSceneDevOperation> getOperation() {
		return operation;
	}

	public void setOperation(List<ICSSceneDevOperation> operation) {
		this.operation = operation;
	}
}
