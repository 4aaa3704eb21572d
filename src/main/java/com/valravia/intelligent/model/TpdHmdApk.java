/*
 * A Tpd subtype that adds an APK name and package, an HMD mode and a selection flag; TpdExtend
 * keeps a list of these in tpdHmdApks. The flag is exposed as the bean property checked.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

public class TpdHmdApk extends Tpd implements Serializable {

	private static final long serialVersionUID = 1L;
	private String apkName;
	private String apkPackage;
	private String hmdMode;
	private boolean isChecked;
	
	public String getApkName() {
		return apkName;
	}
	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
	public String getApkPackage() {
		return apkPackage;
	}
	public void setApkPackage(String apkPackage) {
		this.apkPackage = apkPackage;
	}
	public String getHmdMode() {
		return hmdMode;
	}
	public void setHmdMode(String hmdMode) {
		this.hmdMode = hmdMode;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
}
