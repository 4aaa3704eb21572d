package com.valravia.intelligent.model.ics;

import java.util.List;

/**
 * Reply of the zone light status query (cmd 0x02000501): zones[]{zoneid}, kept as the ids.
 */
public class ICSZoneLightStauts extends ICSBaseModel {

	private List<Integer> zones;

	public List<Integer> getZones() {
		return zones;
	}

	public void setZones(List<Integer> zones) {
		this.zones = zones;
	}
}
