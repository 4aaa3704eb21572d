/*
 * Checked exception that copies a code and a message from a ResultErrEnum; the superclass message
 * is empty, so callers read getCode and getMsg rather than getMessage.
 */
package com.valravia.intelligent.utils;

import com.valravia.intelligent.result.ResultErrEnum;

public class ExceptionNewUtil extends Exception {
	
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	
	public ExceptionNewUtil(ResultErrEnum errorEnum) {
		super("");
		this.code = errorEnum.getCode();
		this.msg = errorEnum.getMsg();
	}
	
	public int getCode()
	{
		return this.code;
	}

	public String getMsg()
	{
		return this.msg;
	}
}
