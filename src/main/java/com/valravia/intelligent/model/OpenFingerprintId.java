/*
 * Pairs a mainframe code and device id with a list of integer fingerprint ids. The setter stores
 * the list reference as given and the getter returns that same reference, so changes made through
 * either show up in this object.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

/**
 * 开始录指纹时返回的指纹ID
 */
public class OpenFingerprintId extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mainframeCode;
	private int deviceId;
	private List<Integer> fingerprintId;

	public String getMainframeCode() {
		return mainframeCode;
	}

	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public List<Integer> getFingerprintId() {
		return fingerprintId;
	}

	public void setFingerprintId(List<Integer> fingerprintId) {
		this.fingerprintId = fingerprintId;
	}
}
