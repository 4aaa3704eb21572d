/*
 * Plain serializable holder for two ints, tpdId and id, which read as 0 until their setters are
 * called.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

public class AddTpdId extends BaseModel implements Serializable{

	private static final long serialVersionUID = 1L;
	private int tpdId;
	private int id;
	
	public int getTpdId() {
		return tpdId;
	}
	public void setTpdId(int tpdId) {
		this.tpdId = tpdId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
