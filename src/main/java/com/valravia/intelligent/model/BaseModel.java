package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 服务器返回结果的基类：code 为 CODE_SUCCESS 表示成功
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int CODE_SUCCESS = 1;
	public static final int CODE_FAIL = 2;

	/**
	 * Filled by Gson from the reply's "code"; 0 until a reply sets it, which counts as failure.
	 */
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
