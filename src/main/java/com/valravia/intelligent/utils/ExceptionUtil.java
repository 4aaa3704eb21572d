/*
 * Checked exception carrying only an integer error code; getMessage returns an empty string.
 */
package com.valravia.intelligent.utils;

public class ExceptionUtil extends Exception {
	
	private static final long serialVersionUID = 1L;

	private int errCode;
	
	public ExceptionUtil(int errCode) {
		super("");
		this.errCode = errCode;
	}
	
	public int getErrCode() {
		return errCode;
	}

}
