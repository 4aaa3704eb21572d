package com.valravia.intelligent.model.ics;

import java.util.List;

/**
 * Reply of the zone list (cmd 0x02000301): zones[]{zoneid, zonename}.
 */
public class ICSZones extends ICSBaseModel {

	private List<ICSZone> zones;

	public List<ICSZone> getZones() {
		return zones;
	}

	public void setZones(List<ICSZone> zones) {
		this.zones = zones;
	}

	/**
	 * One zone. The upper 16 bits of zoneid are the floor.
	 */
	public static class ICSZone {

		private int zoneid;
		private String zonename;

		public int getZoneid() {
			return zoneid;
		}

		public void setZoneid(int zoneid) {
			this.zoneid = zoneid;
		}

		public String getZonename() {
			return zonename;
		}

		public void setZonename(String zonename) {
			this.zonename = zonename;
		}
	}
}
