/*
 * Holds one device reply as Gson fills it from the decrypted JSON (code, result and an integer
 * info list), along with status codes and display dimension constants.
 */
package com.valravia.intelligent.api;

import java.util.List;

public class EinkApiModel {
	/**
	 * EinkApi sets the negative codes itself for exceptions and connection failure; results of 0
	 * and above come from the device's reply.
	 */
	public static final int FAIL = -1;
	public static final int CONNECT_FAIL = -2;
	public static final int IO_FAIL = -3;
	public static final int RESULT_SUCCESS = 0;
	public static final int ILLEGAL_REQUEST = 1;  // 非法请求
	public static final int CANCEL = 2;  // 操作被取消
	public static final int NO_RESPONSE = 3;  // 没有回应，需要重新获取进度
	
	public static final int ESTP_WIDTH = 140;
	public static final int ESTP_LENGTH = 140;
	
	public static final int PAGER_COUNT_ESKPX = 4;
	public static final int PAGER_COUNT_ESTP = 4;
	
	public static final int ESKPX_LENGTH = 268;
	public static final int ESKPX_WIDTH = 128;
	private long code;
	private int result;
	/**
	 * Filled from the reply's info array; GetEinkTask pads it to 12 entries on success.
	 */
	private List<Integer> info;
	
	public long getCode() {
		return code;
	}
	public void setCode(long code) {
		this.code = code;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	
	public List<Integer> getInfo() {
		return info;
	}
	public void setInfo(List<Integer> info) {
		this.info = info;
	}
}
