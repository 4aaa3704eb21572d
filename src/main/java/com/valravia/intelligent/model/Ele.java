/*
 * Extends RespBase and adds three integer readings plus a list of per-day EleDay samples, each
 * reached through a plain getter and setter.
 */
package com.valravia.intelligent.model;

import java.util.List;

public class Ele extends RespBase{
	private int eleDv;//功率
	private int eleDa;//总用电量，即日用电量
	private int eleCur;
	/**
	 * Null until setEleDays is called; getEleDays hands back this same list, not a copy.
	 */
	private List<EleDay> eleDays;//日数据
	public int getEleDv() {
		return eleDv;
	}
	public void setEleDv(int eleDv) {
		this.eleDv = eleDv;
	}
	public int getEleDa() {
		return eleDa;
	}
	public void setEleDa(int eleDa) {
		this.eleDa = eleDa;
	}
	public int getEleCur() {
		return eleCur;
	}
	public void setEleCur(int eleCur) {
		this.eleCur = eleCur;
	}
	public List<EleDay> getEleDays() {
		return eleDays;
	}
	public void setEleDays(List<EleDay> eleDays) {
		this.eleDays = eleDays;
	}


}
