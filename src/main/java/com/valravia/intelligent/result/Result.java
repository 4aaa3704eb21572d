/*
 * Holds a server reply's status code and message in two plain fields with getters and setters.
 */
package com.valravia.intelligent.result;

/**
 * 语音盒服务器的返回结果：code 为 0 表示成功，msg 为提示信息
 */
public class Result {

	/**
	 * Until setCode is called, code keeps Java's default of 0, the success value.
	 */
	private int code;
	private String msg;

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
}
