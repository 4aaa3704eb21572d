/*
 * Wraps a single long time value from the server, with no conversion or validation.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 服务器时间
 */
public class SystemTime extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
