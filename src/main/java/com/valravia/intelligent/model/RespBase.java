/*
 * Generic envelope of an int code, a message and a payload. date is typed Object, so a caller must
 * check or cast it to the concrete type before use.
 */
package com.valravia.intelligent.model;

/**
 * 水电表接口的返回。date 先是 json 对象，解析后为 Water 或 Ele
 */
public class RespBase {

	private int code;//1 成功
	private String msg;
	private Object date;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getDate() {
		return date;
	}

	public void setDate(Object date) {
		this.date = date;
	}
}
