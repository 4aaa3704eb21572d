/*
 * Error codes paired with user-facing messages for response, host lookup, I/O, timeout and
 * connection failures, with 10000099 as the catch-all.
 */
package com.valravia.intelligent.result;

public enum ResultErrEnum {

	RESP_EXCEPTION(10000002,"返回信息错误！"),
	UNKNOWN_HOST_EXCEPTION(10000003,"无法识别网络地址！"),
	IO_EXCEPTION(10000004,"网络读写错误，请重试！"),
	CONNECT_TIMEOUT_EXCEPTION(10000005,"网络请求超时！"),
	CONNECT_EXCEPTION(10000006,"服务器连接异常，请检查服务器地址是否正确！"),
	SOCKET_TIMEOUT_EXCEPTION(10000007,"服务器地址无法连接，请检查主机地址！"),
	UNKNOWN_EXCEPTION(10000099,"未知错误，请重试！");
	
	private Integer	code;
	private String	msg;

	private ResultErrEnum(Integer code, String msg) {
		this.code	=	code;
		this.msg	=	msg;
	}

	public Integer getCode() {
		return code;
	}

	/**
	 * Setters change the single shared constant, so a new code or message applies everywhere that
	 * constant is used in the process.
	 */
	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	
	
	
}
