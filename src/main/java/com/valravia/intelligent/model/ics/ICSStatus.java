package com.valravia.intelligent.model.ics;

/**
 * One state entry of a device, for example ability "power" with value "poweron", or "dim" with
 * "32767". Built by ICSTaskFunctions.deviceStatus from the flat keys of a devstatus item.
 */
public class ICSStatus {

	private String ability;
	private String value;

	public String getAbility() {
		return ability;
	}

	public void setAbility(String ability) {
		this.ability = ability;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
