/*
 * Write-only keyword and value pair meant for JSON serialization; value is typed Object, so
 * numbers and strings both fit.
 */
package com.valravia.intelligent.model;

/**
 * 设备控制项，以 json 发送。value 为数值，矩阵控制时为十六进制字符串
 */
public class CtrlInfo {

	private String keyword;
	private Object value;

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
