/*
 * Sends a string map as a JSON POST body over one shared OkHttpClient and returns the response
 * text. The call is synchronous, so it blocks the calling thread. Every failure leaves post as an
 * ExceptionNewUtil carrying a ResultErrEnum code: a non-2xx status or a missing body gives
 * RESP_EXCEPTION, and network exceptions are mapped by their type.
 */
package com.valravia.intelligent.utils;

import android.util.Log;

import com.valravia.intelligent.result.ResultErrEnum;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * okhttp3 请求（不加密），错误以 ExceptionNewUtil 抛出，错误码见 ResultErrEnum
 */
public class OKHttp3Util {

	private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");	//请求数据类型

	private static OkHttpClient okHttpClient;		//网络连接类

	/**
	 * synchronized so that concurrent first calls build only one client, which all later requests
	 * share.
	 */
	private static synchronized OkHttpClient getHttpClient() {
		if (okHttpClient == null) {
			// 与 OKHttpUtil 相同的超时：连接 10 秒，读写 30 秒
			okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
		}
		return okHttpClient;
	}

	/**
	 * 以 json 方式 post 请求，返回响应字符串
	 * @param url		请求url
	 * @param params	请求参数，转为 json 后作为请求体
	 * @return 响应字符串
	 * @throws ExceptionNewUtil 网络错误或非 2xx 响应
	 */
	public static String post(String url, HashMap<String, String> params) throws ExceptionNewUtil {
		String json = new Gson().toJson(params);
		// 参数含密码，不写入日志
		Log.d("--执行请求--", url);
		Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
		// try-with-resources closes the response, and with it the connection, on every path out of
		// the block.
		try (Response response = getHttpClient().newCall(request).execute()) {
			ResponseBody body = response.body();
			if (!response.isSuccessful() || body == null) {
				throw new ExceptionNewUtil(ResultErrEnum.RESP_EXCEPTION);
			}
			String resp = body.string();
			Log.d("--返回响应--", resp);
			return resp;
		} catch (ExceptionNewUtil e) {
			throw e;
		} catch (ConnectException e) {
			e.printStackTrace();
			throw new ExceptionNewUtil(ResultErrEnum.CONNECT_EXCEPTION);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new ExceptionNewUtil(ResultErrEnum.CONNECT_TIMEOUT_EXCEPTION);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new ExceptionNewUtil(ResultErrEnum.UNKNOWN_HOST_EXCEPTION);
		} catch (IOException e) {
			e.printStackTrace();
			throw new ExceptionNewUtil(ResultErrEnum.IO_EXCEPTION);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionNewUtil(ResultErrEnum.UNKNOWN_EXCEPTION);
		}
	}
}
