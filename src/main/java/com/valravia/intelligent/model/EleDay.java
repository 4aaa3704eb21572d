/*
 * One time-labelled sample: the time is kept as a string and the value as a float, so fractional
 * values survive here while Ele's own readings are ints.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

public class EleDay implements Serializable {
	private String eleTime;
	private float eleValue;
	
	public String getEleTime() {
		return eleTime;
	}
	public void setEleTime(String eleTime) {
		this.eleTime = eleTime;
	}
	public float getEleValue() {
		return eleValue;
	}
	public void setEleValue(float eleValue) {
		this.eleValue = eleValue;
	}
}
