/*
 * One day's water usage: a date string and a float amount, while Water's current reading is an
 * int. No serialVersionUID is declared.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

public class WaterDay implements Serializable{
	
	private String waterTime;//日期
	private float waterValue;//用水量
	public String getWaterTime() {
		return waterTime;
	}
	public void setWaterTime(String waterTime) {
		this.waterTime = waterTime;
	}
	public float getWaterValue() {
		return waterValue;
	}
	public void setWaterValue(float waterValue) {
		this.waterValue = waterValue;
	}
	
}
