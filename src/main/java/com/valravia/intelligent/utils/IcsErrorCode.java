/*
 * Integer codes for failed requests, each named after an exception kind, with 10000001–10000007 in
 * sequence and UNKNOWN_EXCEPTION set apart at 10000099.
 */
package com.valravia.intelligent.utils;

public class IcsErrorCode {
	// Exception错误号
	public static int EXCEPTION = 10000001;
	// 响应值为空
	public static int RESP_EXCEPTION = 10000002;
	// UnknownHostException
	public static int UNKNOWN_HOST_EXCEPTION = 10000003;
	// IOException
	public static int IO_EXCEPTION = 10000004;
	// ConnectTimeoutException
	public static int CONNECT_TIMEOUT_EXCEPTION = 10000005;
	// ConnectException
	public static int CONNECT_EXCEPTION = 10000006;

	/**
	 * Sits outside the sequential run; SOCKET_TIMEOUT_EXCEPTION below continues that run at
	 * 10000007.
	 */
	public static int UNKNOWN_EXCEPTION = 10000099;

	// SocketTimeoutException
	public static int SOCKET_TIMEOUT_EXCEPTION = 10000007;
}
