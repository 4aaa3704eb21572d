package com.valravia.intelligent.model.ics;

/**
 * Reply of the device service support query (cmd 0x01000302). srvstat: 0 ready, 1 the plugin
 * needs an update, 2 updating.
 */
public class ICSDeviceSupport extends ICSBaseModel {

	private int srvstat;

	public int getSrvstat() {
		return srvstat;
	}

	public void setSrvstat(int srvstat) {
		this.srvstat = srvstat;
	}
}
