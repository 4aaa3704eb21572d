package com.valravia.intelligent.model.ics;

import java.util.List;

/**
 * Reply of the zone light status query (cmd 0x02000501): zones[]{zoneid}, kept as the ids.
 * The zone light status task has no caller, so nothing reads the ids back yet.
 */
public class ICSZoneLightStauts extends ICSBaseModel {

	private List<Integer> zones;

	public void setZones(List<Integer> zones) {
		this.zones = zones;
	}
}
