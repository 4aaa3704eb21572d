package com.valravia.intelligent.model.ics;

import java.util.List;

/**
 * Reply of the device abilities query (cmd 0x02000303):
 * devabilities[]{devid, ctl[]{keyword, type, sigtype, interval}, status[]{...}}, flattened into
 * one list; abilityType tells "ctl" entries from "status" entries.
 */
public class ICSDeviceAbilities extends ICSBaseModel {

	private List<ICSDeviceAbility> abilities;

	public List<ICSDeviceAbility> getAbilities() {
		return abilities;
	}

	public void setAbilities(List<ICSDeviceAbility> abilities) {
		this.abilities = abilities;
	}

	/**
	 * One ability of a device; ability holds the reply's "keyword".
	 */
	public static class ICSDeviceAbility {

		private int devid;
		private String abilityType;
		private String ability;
		private String type;
		private String sigtype;
		/**
		 * Read by the ability cache; null when the reply's entry has no "interval".
		 */
		private String interval;

		public int getDevid() {
			return devid;
		}

		public void setDevid(int devid) {
			this.devid = devid;
		}

		public String getAbilityType() {
			return abilityType;
		}

		public void setAbilityType(String abilityType) {
			this.abilityType = abilityType;
		}

		public String getAbility() {
			return ability;
		}

		public void setAbility(String ability) {
			this.ability = ability;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getSigtype() {
			return sigtype;
		}

		public void setSigtype(String sigtype) {
			this.sigtype = sigtype;
		}

		public String getInterval() {
			return interval;
		}

		public void setInterval(String interval) {
			this.interval = interval;
		}
	}
}
