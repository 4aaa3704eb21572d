/*
 * Water usage: an int current reading plus a list of per-day WaterDay records. No serialVersionUID
 * is declared, so the JVM derives one from the class's shape.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

public class Water implements Serializable{
	
	private int waterCur;//当前用水量
	private List<WaterDay> waterDays;//每天用水量
	
	public int getWaterCur() {
		return waterCur;
	}
	public void setWaterCur(int waterCur) {
		this.waterCur = waterCur;
	}
	public List<WaterDay> getWaterDays() {
		return waterDays;
	}
	public void setWaterDays(List<WaterDay> waterDays) {
		this.waterDays = waterDays;
	}

}
