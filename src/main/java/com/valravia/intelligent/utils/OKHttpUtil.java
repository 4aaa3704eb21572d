/*
 * Sends parameter maps to servers as HTTP POST requests and returns the response text, turning
 * each network failure into an ExceptionUtil carrying an error code. The four OkHttp methods
 * (post2Server, post2ServerNotEncrypt, post2ServerRest, post2baidu) share one lazily built client
 * from getHttpClient and report ServerErrorCode values. postByJson and postByJsonKeepAlive instead
 * open an HttpsURLConnection, wrap the encrypted JSON in a single multipart part and report
 * IcsErrorCode values; post2ICS and post2ICSByDim route through postByJson using the URL and admin
 * credentials from ConnMfManager. EncryptionUtil encrypts some request bodies and decrypts some
 * responses, depending on the method. getEncodeUrl separately stamps a map with a timestamp and an
 * MD5 hash of its sorted values.
 */
package com.valravia.intelligent.utils;

import android.util.Log;

import com.valravia.intelligent.manager.ConnMfManager;
import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class OKHttpUtil {
	
	/**
	 * Created on the first call to getHttpClient and then reused by every OkHttp-based post
	 * method, so they all share its timeouts.
	 */
	private static OkHttpClient okHttpClient;		//网络连接类
	
	public static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");	//请求数据类型
	public static final MediaType STREAM = MediaType.parse("application/octet-stream;");	//请求数据类型
	
	/**
	 * Upper limit of 1024*1024 = 1,048,576 bytes on how much of a response body postByJson and
	 * postByJsonKeepAlive read into their buffer.
	 */
	private static final int CODE_LENGHT=1024*1024;//最大接收数据长度

	
	/**
	 * ics默认的post请求消息
	 */
	public static synchronized String post2ICS(HashMap<String,Object> paramMap) throws ExceptionUtil{
		// Mutates the caller's map: a "token" entry is built from the admin name and password of
		// ConnMfManager.getLast(), joined by "##", and replaces any existing "token".
		paramMap.put("token", ConnMfManager.getLast().getAdminName()+"##"+ConnMfManager.getLast().getAdminPassword());
		String url = ConnMfManager.getConnUrl();
		// Goes through postByJson, so the request uses the multipart HttpsURLConnection path with
		// an encrypted body and a decrypted reply, not the OkHttp client.
		return postByJson(url, paramMap);
	}
	
	/**
	 * ics的post请求消息，并打印当前主机信息
	 */
	public static String post2ICSByDim(HashMap<String,Object> paramMap) throws ExceptionUtil{
		// Same as post2ICS, but this method is not synchronized, and it logs the current host URL
		// before sending.
		paramMap.put("token", ConnMfManager.getLast().getAdminName()+"##"+ConnMfManager.getLast().getAdminPassword());
		Log.e("--执行请求--",  "主机:"+ConnMfManager.getConnUrl());
		String url = ConnMfManager.getConnUrl();			//获取连接基础Url
		return postByJson(url, paramMap);
	}
	
	/**
	 * 对服务器的通用请求方法
	 * @param newUrl		请求url
	 * @param paramMap		请求参数
	 * @return
	 * @throws ExceptionUtil
	 */
	public static synchronized String post2Server(String newUrl,HashMap<String, String> paramMap) throws ExceptionUtil{
		// Being a synchronized static method, this call holds the class lock, which it shares with
		// the other synchronized methods here, so such requests run one at a time.
		OkHttpClient client = getHttpClient();
		String gsonString = new Gson().toJson(paramMap);				//将传递过来的字符串转化为json数据
		// getBytes() without a charset uses the platform default encoding.
		byte[] gsonSrt = gsonString.getBytes();
		// Both directions go through EncryptionUtil: the JSON is encrypted here and the response
		// body is decrypted below.
		byte[] gsonSrtEncrypt = EncryptionUtil.encrypt(gsonSrt);
		
		Log.d("--执行请求--",  newUrl+"      参数:"+gsonString);
		
		// Sent as application/octet-stream because the bytes are ciphertext, not readable JSON.
		RequestBody body = RequestBody.create(STREAM, gsonSrtEncrypt, 0, gsonSrtEncrypt.length);
		Request request = new Request.Builder().url(newUrl).post(body).build();
		Call call = client.newCall(request);
		Response response = null;
		String respDecrypt ;
		try {
			// execute() blocks the calling thread until a response arrives or one of the client
			// timeouts fires.
			response = call.execute();
			// Any non-2xx status closes the response so its connection is released, then reports
			// RESP_EXCEPTION.
			if (!response.isSuccessful()) {
				response.close();
				throw new ExceptionUtil(ServerErrorCode.RESP_EXCEPTION);
			}
			
			respDecrypt = EncryptionUtil.decrypt(response.body().bytes());		//返回的数据是加密的，需解密
		}catch (ExceptionUtil e) {
			throw e;
		}catch (ConnectException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.CONNECT_EXCEPTION);
		}catch (ConnectTimeoutException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.CONNECT_TIMEOUT_EXCEPTION);
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.CONNECT_TIMEOUT_EXCEPTION);
		}catch (UnknownHostException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.UNKNOWN_HOST_EXCEPTION);
		}catch (IOException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.IO_EXCEPTION);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.UNKNOWN_EXCEPTION);
		}
		// The decrypted plaintext response is written to the debug log.
		Log.d("--返回响应--",  respDecrypt);
		return respDecrypt;
	}
	
	/**
	 * 对服务器的post请求方法,请求参数不加密
	 * @param newUrl 请求url
	 * @param paramMap  请求参数
	 * @return
	 * @throws ExceptionUtil
	 */
	public static synchronized String post2ServerNotEncrypt(String newUrl,HashMap<String, String> paramMap) throws ExceptionUtil{
		
		OkHttpClient client = getHttpClient();
		String gsonString = new Gson().toJson(paramMap);				//将传递过来的字符串转化为json数据
		byte[] gsonSrt = gsonString.getBytes();

		// Only the request side skips encryption: the raw JSON bytes go out, still labelled
		// octet-stream.
		RequestBody body = RequestBody.create(STREAM, gsonSrt, 0, gsonSrt.length);
		Request request = new Request.Builder().url(newUrl).post(body).build();
		Call call = client.newCall(request);
		Response response = null;
		String respDecrypt;
		try {
			response = call.execute();
			if (!response.isSuccessful()) {
				response.close();
				throw new ExceptionUtil(ServerErrorCode.RESP_EXCEPTION);
			}
			byte[] readBytes = response.body().bytes();
			// The response is still passed through EncryptionUtil.decrypt before being returned.
			respDecrypt = EncryptionUtil.decrypt(readBytes);		//返回的数据是加密的，需解密
		}catch (ExceptionUtil e) {
			throw e;
		}catch (ConnectException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.CONNECT_EXCEPTION);
		}catch (ConnectTimeoutException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.CONNECT_TIMEOUT_EXCEPTION);
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.CONNECT_TIMEOUT_EXCEPTION);
		}catch (UnknownHostException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.UNKNOWN_HOST_EXCEPTION);
		}catch (IOException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.IO_EXCEPTION);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.UNKNOWN_EXCEPTION);
		}
		return respDecrypt;
	}
	
	/**
	 * Plain JSON both ways over the shared client: the body carries the JSON media type and the
	 * reply is returned as text without decryption; failures map to ServerErrorCode as in
	 * post2Server.
	 */
	public static synchronized String post2ServerRest(String newUrl,HashMap<String, String> paramMap) throws ExceptionUtil{
		
		OkHttpClient client = getHttpClient();
		String gsonString = new Gson().toJson(paramMap);				//将传递过来的字符串转化为json数据
		byte[] gsonSrt = gsonString.getBytes();
		RequestBody body = RequestBody.create(JSON, gsonSrt, 0, gsonSrt.length);
		Request request = new Request.Builder().url(newUrl).post(body).build();
		Call call = client.newCall(request);
		Response response = null;
		String resp;
		try {
			response = call.execute();
			if (!response.isSuccessful()) {
				response.close();
				throw new ExceptionUtil(ServerErrorCode.RESP_EXCEPTION);
			}
			// string() decodes using the charset from the response Content-Type, falling back to
			// UTF-8, and closes the body.
			resp = response.body().string();
		}catch (ExceptionUtil e) {
			throw e;
		}catch (ConnectException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.CONNECT_EXCEPTION);
		}catch (ConnectTimeoutException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.CONNECT_TIMEOUT_EXCEPTION);
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.CONNECT_TIMEOUT_EXCEPTION);
		}catch (UnknownHostException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.UNKNOWN_HOST_EXCEPTION);
		}catch (IOException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.IO_EXCEPTION);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.UNKNOWN_EXCEPTION);
		}
		return resp;
	}
	
	/**
	 * Same flow as post2ServerRest but accepts Object values, so nested maps or lists serialize as
	 * nested JSON.
	 */
	public static synchronized String post2baidu(String newUrl,HashMap<String, Object> paramMap) throws ExceptionUtil{
		OkHttpClient client = getHttpClient();
		String gsonString = new Gson().toJson(paramMap);				//将传递过来的字符串转化为json数据
		byte[] gsonSrt = gsonString.getBytes();
		RequestBody body = RequestBody.create(JSON, gsonSrt, 0, gsonSrt.length);
		Request request = new Request.Builder().url(newUrl).post(body).build();
		Call call = client.newCall(request);
		Response response = null;
		String resp;
		try {
			response = call.execute();
			if (!response.isSuccessful()) {
				response.close();
				throw new ExceptionUtil(ServerErrorCode.RESP_EXCEPTION);
			}
			resp = response.body().string();
		}catch (ExceptionUtil e) {
			throw e;
		}catch (ConnectException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.CONNECT_EXCEPTION);
		}catch (ConnectTimeoutException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.CONNECT_TIMEOUT_EXCEPTION);
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.CONNECT_TIMEOUT_EXCEPTION);
		}catch (UnknownHostException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.UNKNOWN_HOST_EXCEPTION);
		}catch (IOException e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.IO_EXCEPTION);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionUtil(ServerErrorCode.UNKNOWN_EXCEPTION);
		}
		return resp;
	}

	/**
	 * 上传文件，未实现，始终返回null
	 * @param pathUrl		路径
	 * @param startPos		开始位置
	 * @param endPos		结束位置
	 * @param file			文件对象
	 * @return
	 * @throws ExceptionUtil
	 */
	public static synchronized String uploadFileToServer(String pathUrl, int startPos, int endPos, File file) throws ExceptionUtil {
		return null;
	}
	
	/**
	 * X509 trust manager that hands every check to the platform's default trust manager, looked up
	 * again on each call; the isClientTrusted and isServerTrusted helpers turn a check into a
	 * boolean.
	 */
	static class miTM implements TrustManager,X509TrustManager {

		/**
		 * A null KeyStore makes the factory load the system default trust anchors; the first
		 * X509TrustManager found is returned and lookup failures are wrapped in
		 * CertificateException.
		 */
		private static X509TrustManager platformTrustManager() throws CertificateException {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager t : tmf.getTrustManagers()) {
					if (t instanceof X509TrustManager) {
						return (X509TrustManager) t;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No X509TrustManager available");
		}

		public boolean isClientTrusted(X509Certificate[] chain) {
			try {
				// chain[0] is the leaf certificate and its key algorithm (for example "RSA") is
				// passed as authType; a null or empty chain throws, which yields false.
				checkClientTrusted(chain, chain[0].getPublicKey().getAlgorithm());
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		public boolean isServerTrusted(X509Certificate[] chain) {
			try {
				// Same pattern as isClientTrusted, but checking the chain as a server chain.
				checkServerTrusted(chain, chain[0].getPublicKey().getAlgorithm());
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			platformTrustManager().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			platformTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			try {
				return platformTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				// An empty array, never null, when the platform manager cannot be obtained.
				return new X509Certificate[0];
			}
		}
	}
	
	/**
	 * 对传递送过来的数据按照其首字母排序，并且加入时间戳生成新的哈希码
	 * @param paramMap
	 * @return
	 */
	public static HashMap<String, String> getEncodeUrl(HashMap<String, String> paramMap) {
		// A null map is returned as null, unchanged.
		if (paramMap != null) {
			Long timeStamp = new Date().getTime();
			// Adds the current epoch milliseconds as "timespan" before hashing, so every call
			// yields a different hash.
			paramMap.put("timespan", String.valueOf(timeStamp));

			List<String> userIdList = new LinkedList<String>();
			Set<String> keySet = paramMap.keySet();
			for (String key : keySet) {
				userIdList.add(key);
			}
			// Ignoring case changes the order: "a" and "B" sort as a, B, whereas String's natural
			// order would put "B" first.
			Collections.sort(userIdList, new ParamNameComparator());
			
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < userIdList.size(); i++) {
				// Only values are joined, with no separators or keys, and a null value appends
				// "null". For {A:"1", b:"2", timespan:"T"} the input is "12T". Any existing "hash"
				// entry is part of the input before it is replaced.
				stringBuilder.append(paramMap.get(userIdList.get(i)));
			}

			// The same map is mutated and returned, now carrying "timespan" and "hash".
			String hash = JavaUtil.makeMD5(stringBuilder.toString());
			paramMap.put("hash", hash);
		}
		return paramMap;
	}
	
	/**
	 * 服务器请求的参数名字排序比较
	 */
	private static class ParamNameComparator implements Comparator<String> {
		public int compare(String name1, String name2) {
			return name1.compareToIgnoreCase(name2);
		}
	}
	
	private static OkHttpClient getHttpClient(){
		// The null check takes no lock of its own; each caller in this class is a synchronized
		// static method, so the class lock guards it.
		if (okHttpClient==null) {
			// 10-second connect timeout and 30-second read and write timeouts, matching the
			// HttpsURLConnection methods below.
			okHttpClient = new OkHttpClient().newBuilder().connectTimeout(10,TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
		}
		return okHttpClient;
	}

	/**
	 * 以json方式对Url进行post请求
	 */
	public static String postByJson(String urlPath, HashMap<String,Object> argsList) throws ExceptionUtil{
		Log.d("--postByJson执行请求--",  urlPath);
		String responseMessage = null;
		HttpsURLConnection httpsURLConnection = null;

		try {
			URL mURL = new URL(urlPath);
			//建立连接
			httpsURLConnection = (HttpsURLConnection) mURL.openConnection();
			httpsURLConnection.setConnectTimeout(10 * 1000);//连接超时 单位毫秒
			httpsURLConnection.setReadTimeout(30 * 1000);//读取超时 单位毫秒
			//设置请求类型为POST类型
			httpsURLConnection.setRequestMethod("POST");
			//允许输入输出
			httpsURLConnection.setDoInput(true);
			httpsURLConnection.setDoOutput(true);
			httpsURLConnection.setUseCaches(false);
			
			String models="";

			// Asks the server to close the socket after this exchange; the finally block also
			// disconnects.
			httpsURLConnection.setRequestProperty("Connection", "close");
		    httpsURLConnection.setRequestProperty("Charset","UTF-8");
		    httpsURLConnection.setRequestProperty("msgSrc","mc");
		    
		    // The boundary comes from the current millis and must be the same string in the
		    // Content-Type header, the part header and the closing delimiter.
		    String boundary = "----------"+System.currentTimeMillis();
		    httpsURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary); 
		    StringBuilder sb = new StringBuilder();
		    // Builds the single part header: delimiter line, a form field "file" with filename
		    // "Filedata", octet-stream type, then a blank line (\r\n\r\n) before the payload.
		    sb.append("--"); 
		    sb.append(boundary); 
		    sb.append("\r\n");

		    sb.append("Content-Disposition: form-data;");
		    sb.append("name=\"file\";");
		    sb.append("filename=\"").append("Filedata").append("\"");
		    sb.append("\r\n");
		    sb.append("Content-Type:application/octet-stream");
		    sb.append("\r\n\r\n");
		    
		    byte[] head = sb.toString().getBytes("utf-8");
		    httpsURLConnection.connect();
		    OutputStream out = new DataOutputStream(httpsURLConnection.getOutputStream()); 

		    out.write(head);

		    String bodyString = new Gson().toJson(argsList);				//将传递过来的字符串转化为json数据
			byte[] gsonSrt = bodyString.getBytes();
			// The part's content is the encrypted JSON of argsList, written as raw bytes.
			byte[] gsonSrtEncrypt = EncryptionUtil.encrypt(gsonSrt);
			
			out.write(gsonSrtEncrypt, 0, gsonSrtEncrypt.length);
		    // Closing delimiter: CRLF, "--" + boundary + "--", CRLF marks the end of the multipart
		    // body.
		    models="\r\n--" + boundary + "--\r\n"; 
		    byte[] foot = models.toString().getBytes("utf-8");
		    out.write(foot); 
		    out.flush(); 
		    out.close();

		    // Waits for the server's reply; only exactly 200 is accepted, so other 2xx codes also
		    // raise RESP_EXCEPTION.
		    int status = httpsURLConnection.getResponseCode();
		    if (status == HttpURLConnection.HTTP_OK) {
		         final InputStream input = httpsURLConnection.getInputStream();
		         byte[] readed = new byte[CODE_LENGHT];        //取出字节数组data
		         int len=0;
				// A single read may return fewer bytes than asked, so reading repeats until -1 or
				// a full buffer; reads of 4096 and 100 bytes, then -1, leave len at 4196.
				for(;len<readed.length;){
					int read=input.read(readed,len, readed.length-len);
					if(read==-1) break;
					len+=read;
				}
				input.close();
				byte[] readData = new byte[len];        //只保留实际读取的字节
				for(int i=0;i<readData.length;i++){
					readData[i] = readed[i];
				}
				responseMessage = EncryptionUtil.decrypt(readData);
		    } else {
		    	// Uses IcsErrorCode, unlike the OkHttp methods, which use ServerErrorCode.
		    	throw new ExceptionUtil(IcsErrorCode.RESP_EXCEPTION);
		    }

		    
		} catch (ConnectException e) {
			e.printStackTrace();
			throw new ExceptionUtil(IcsErrorCode.CONNECT_EXCEPTION);
		}catch (ConnectTimeoutException e) {
			e.printStackTrace();
			throw new ExceptionUtil(IcsErrorCode.CONNECT_TIMEOUT_EXCEPTION);
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new ExceptionUtil(IcsErrorCode.CONNECT_TIMEOUT_EXCEPTION);
		}catch (UnknownHostException e) {
			e.printStackTrace();
			throw new ExceptionUtil(IcsErrorCode.UNKNOWN_HOST_EXCEPTION);
		}catch (IOException e) {
			e.printStackTrace();
			throw new ExceptionUtil(IcsErrorCode.IO_EXCEPTION);
		}catch (Exception e) {
			// ExceptionUtil has no clause of its own here, so RESP_EXCEPTION lands in this catch
			// and is rethrown unchanged rather than turned into UNKNOWN_EXCEPTION.
			if (e instanceof ExceptionUtil) {
				throw (ExceptionUtil) e;
			}
			e.printStackTrace();
			throw new ExceptionUtil(IcsErrorCode.UNKNOWN_EXCEPTION);
		} finally {
			// Runs on success and failure alike, so the connection is released either way.
			if (httpsURLConnection != null) {
				httpsURLConnection.disconnect();
			}
		}
		return responseMessage;
	}
	/**
	 * Same request format, response handling and error codes as postByJson, but asks for
	 * Keep-Alive, skips the URL log and has no finally block calling disconnect().
	 */
	public static String postByJsonKeepAlive(String urlPath, HashMap<String,Object> argsList) throws ExceptionUtil{
		String responseMessage = null;

		try {
			URL mURL = new URL(urlPath);
			//建立连接
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection) mURL.openConnection();
			httpsURLConnection.setConnectTimeout(10 * 1000);//连接超时 单位毫秒
			httpsURLConnection.setReadTimeout(30 * 1000);//读取超时 单位毫秒
			//设置请求类型为POST类型
			httpsURLConnection.setRequestMethod("POST");
			//允许输入输出
			httpsURLConnection.setDoInput(true);
			httpsURLConnection.setDoOutput(true);
			httpsURLConnection.setUseCaches(false);
			

			// Keep-Alive allows the underlying socket to be reused for later requests to the same
			// host.
			httpsURLConnection.setRequestProperty("Connection", "Keep-Alive");
		    httpsURLConnection.setRequestProperty("Charset","UTF-8");
		    httpsURLConnection.setRequestProperty("msgSrc","mc");
		    
		    String boundary = "----------"+System.currentTimeMillis();
		    httpsURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary); 
		    StringBuilder sb = new StringBuilder();
		    sb.append("--"); 
		    sb.append(boundary); 
		    sb.append("\r\n");

		    sb.append("Content-Disposition: form-data;");
		    sb.append("name=\"file\";");
		    sb.append("filename=\"").append("Filedata").append("\"");
		    sb.append("\r\n");
		    sb.append("Content-Type:application/octet-stream");
		    sb.append("\r\n\r\n");
		    
		    byte[] head = sb.toString().getBytes("utf-8");
		    httpsURLConnection.connect();
		    OutputStream out = new DataOutputStream(httpsURLConnection.getOutputStream()); 

		    out.write(head);

		    String bodyString = new Gson().toJson(argsList);				//将传递过来的字符串转化为json数据
			byte[] gsonSrt = bodyString.getBytes();
			byte[] gsonSrtEncrypt = EncryptionUtil.encrypt(gsonSrt);
			
			out.write(gsonSrtEncrypt, 0, gsonSrtEncrypt.length);
		    String models = "\r\n--" + boundary + "--\r\n";
		    byte[] foot = models.toString().getBytes("utf-8");
		    out.write(foot); 
		    out.flush(); 
		    out.close();

		    int status = httpsURLConnection.getResponseCode();
		    if (status == HttpURLConnection.HTTP_OK) {
		         final InputStream input = httpsURLConnection.getInputStream();
		         byte[] readed = new byte[CODE_LENGHT];        //取出字节数组data
		         int len=0;
				// Same fill loop as postByJson: stops at end of stream or once the buffer limit is
				// reached.
				for(;len<readed.length;){
					int read=input.read(readed,len, readed.length-len);
					if(read==-1) break;
					len+=read;
				}
				input.close();
				byte[] readData = new byte[len];        //只保留实际读取的字节
				for(int i=0;i<readData.length;i++){
					readData[i] = readed[i];
				}
				responseMessage = EncryptionUtil.decrypt(readData);
		    } else {
		    	throw new ExceptionUtil(IcsErrorCode.RESP_EXCEPTION);
		    }

		    
		} catch (ConnectException e) {
			e.printStackTrace();
			throw new ExceptionUtil(IcsErrorCode.CONNECT_EXCEPTION);
		}catch (ConnectTimeoutException e) {
			e.printStackTrace();
			throw new ExceptionUtil(IcsErrorCode.CONNECT_TIMEOUT_EXCEPTION);
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new ExceptionUtil(IcsErrorCode.CONNECT_TIMEOUT_EXCEPTION);
		}catch (UnknownHostException e) {
			e.printStackTrace();
			throw new ExceptionUtil(IcsErrorCode.UNKNOWN_HOST_EXCEPTION);
		}catch (IOException e) {
			e.printStackTrace();
			throw new ExceptionUtil(IcsErrorCode.IO_EXCEPTION);
		}catch (Exception e) {
			if (e instanceof ExceptionUtil) {
				throw (ExceptionUtil) e;
			}
			e.printStackTrace();
			throw new ExceptionUtil(IcsErrorCode.UNKNOWN_EXCEPTION);
		}
		return responseMessage;
	}
}
