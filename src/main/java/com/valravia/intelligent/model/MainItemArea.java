/*
 * Extends Area with a list of Device lights, a lightOn flag and a shortcut list. lightOn is stored
 * on its own: no code here keeps it in step with the lights list.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

public class MainItemArea extends Area implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<Device> lights;
	private boolean lightOn;
	/**
	 * The field's m prefix is not in the accessor names, so bean-style tools see this as the
	 * property shortcutList.
	 */
	private List<Shortcut> mShortcutList;
	
	
	public boolean isLightOn() {
		return lightOn;
	}
	public void setLightOn(boolean lightOn) {
		this.lightOn = lightOn;
	}
	public List<Device> getLights() {
		return lights;
	}
	public void setLights(List<Device> lights) {
		this.lights = lights;
	}
	public List<Shortcut> getShortcutList() {
		return mShortcutList;
	}
	public void setShortcutList(List<Shortcut> mShortcutList) {
		this.mShortcutList = mShortcutList;
	}
	
	
}
