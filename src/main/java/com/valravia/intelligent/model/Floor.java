/*
 * Serializable pairing of a floor number with a mainframe code string; floor is a primitive int,
 * so an unset value reads as 0.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

public class Floor extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int floor;
	private String mainframeCode;
	
	
	
	public int getFloor() {
		return floor;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	public String getMainframeCode() {
		return mainframeCode;
	}
	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}
	
	
}
