/*
 * Talks to an e-paper device over TCP port 36000. Each frame is a two-byte 0x66 0x99 marker, a
 * four-byte little-endian length and an encrypted JSON body. Every request builds a Gson map with
 * a code and optional info, encrypts it with EncryptionUtil and prefixes the header from
 * getHeader. It then opens a fresh socket through connect, writes the frame, reads one framed
 * reply through readByServer, parses it into an EinkApiModel and disconnects in finally. The
 * socket and stream fields are shared across requests, so the public methods are synchronized on
 * the single instance; sendPic chains three upload steps for each of two buffers.
 */
package com.valravia.intelligent.api;

import com.valravia.intelligent.utils.EncryptionUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

/**
 * --------------           Java自定义通信协议           ---------------------
 * 		  2字节              4字节(小端)          n字节
 *  +----------------+------------------+------------------+
 *  |sof 0x66 0x99   | message lenth    | 加密的message     |
 *  +----------------+------------------+------------------+
 *             		  
 * ---------------------------------------------------------------------------
 *
 */
public class EinkApi {
	/**
	 * First two bytes of every frame; getLen returns 0 for a header that does not start with them.
	 */
	private static final byte HEADER_1 = 0x66;
	private static final byte HEADER_2 = (byte) 0x99;
	private static final float GET_INFO_CODE = 65792;
	private static final float SEND_IMG_CODE = 66048;
	private static final float CONFIRM_STATUS_CODE = 66304;
	private static final int SERVER_PORT = 36000;
	
	private static EinkApi sInstance;
	/**
	 * Socket and streams of the request in progress: connect sets the socket, the read and write
	 * helpers set the streams, and disconnect closes all three at the end of each request.
	 */
	private Socket socket = null;  
	private OutputStream os = null;  
	private InputStream is = null;
	/**
	 * Attempts made by connect for the current request; each request method resets it to zero so
	 * every request gets its own three attempts.
	 */
	private int connectCount = 0;
	
	private EinkApi() {
	}
	
	/**
	 * Lazily creates the shared instance and closes whatever socket it still holds. Because the
	 * request methods are synchronized on the instance, the inner block waits for a request
	 * running on another thread to finish before disconnecting.
	 */
	public static synchronized EinkApi getInstance() {
		if (sInstance == null) {
			sInstance = new EinkApi();
		}
		
		synchronized (sInstance) {
			sInstance.disconnect();
		}
		return sInstance;
	}
	
	/**
	 * Builds the six-byte frame header: the marker, then len in little-endian order. For len 300
	 * (0x12C) the bytes are 0x66 0x99 0x2C 0x01 0x00 0x00.
	 */
	private byte[] getHeader(int len) {
		byte[] header = new byte[6];
		header[0] = HEADER_1;
		header[1] = HEADER_2;
		header[2] = (byte) (len & 0xFF);
		header[3] = (byte) ((len >> 8) & 0xFF);
		header[4] = (byte) ((len >> 16) & 0xFF);
		header[5] = (byte) ((len >> 24) & 0xFF);
		
		return header;
	}
	
	/**
	 * Inverse of getHeader: rebuilds the length from bytes 2 to 5, masking each with 0xFF so
	 * negative bytes do not sign-extend. A wrong marker gives 0, which readByServer then reads as
	 * an empty body.
	 */
	private int getLen(byte[] header) {
		if (header[0] == HEADER_1 && header[1] == HEADER_2) {
			final int result = (header[2] & 0xFF) | ((header[3] & 0xFF) << 8) |
				      		   ((header[4] & 0xFF) << 16) | ((header[5] & 0xFF) << 24); 
			
			return result;
		}
		
		return 0;
	}
	
	/**
	 * Checksum sent to the device: the plain sum of the signed byte values, so bytes 0x01 and 0xFF
	 * add to 1 + (-1) = 0. Null or empty input gives 0.
	 */
	private int getCrc(byte[] data) {
		int result = 0;
		if (data != null && data.length > 0) {
			for (byte b : data) {
				result += b;
			}
		}
		
		return result;
	}
	
	/**
	 * 获取电子纸数据
	 * 
	 * @param ip ip地址
	 * @return result 失败=-1, 连接失败=-2, 读写失败=-3
	 */
	public synchronized EinkApiModel getEinkInfo(final String ip) {
		// Fresh retry budget for this request's connect calls.
		connectCount = 0;
		EinkApiModel result = new EinkApiModel();
		result.setResult(EinkApiModel.FAIL);
		try {
			if (connect(ip)) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("code", GET_INFO_CODE);
				
				Gson gson = new Gson();
				
				String json = gson.toJson(map);
				// The header length counts the encrypted bytes, not the JSON text.
				byte[] jsonByte = EncryptionUtil.encrypt(json.getBytes());
				byte[] header = getHeader(jsonByte.length);
				
				byte[] msgBytes = new byte[header.length + jsonByte.length];
				System.arraycopy(header, 0, msgBytes, 0, header.length);
				System.arraycopy(jsonByte, 0, msgBytes, header.length, jsonByte.length);
				
				writer2Server(msgBytes);
				
				String strInfo = readByServer();
				// The decrypted reply replaces the FAIL placeholder with the device's code, result
				// and info.
				result = gson.fromJson(strInfo, EinkApiModel.class);
			} else {
				result.setResult(EinkApiModel.CONNECT_FAIL);
			}
		} catch (IOException e) {
			result.setResult(EinkApiModel.IO_FAIL);
		}catch (Exception e) {
			result.setResult(EinkApiModel.FAIL);
		} finally {
			// Runs on every path, so no socket stays open after the request.
			disconnect();
		}
		return result;
	}
	
	/**
	 * 发送图片
	 * 
	 * @param ip ip地址
	 * @param kid 图片索引
	 * @param pid 页索引
	 * @param newData 新数据
	 * @param oldData 旧数据
	 * @param height 图片高
	 * @param width 图片宽
	 * @return result 发送的结果
	 */
	public synchronized EinkApiModel sendPic(String ip, int kid, int pid, byte[] newData,
			byte[] oldData, int height, int width) {
		// Uploads newData, then oldData, each through step 1 (size, dimensions, whole-buffer
		// checksum), step 2 (800-byte chunks) and step 3. It stops at the first step whose result
		// is not RESULT_SUCCESS and returns that step's result.
		EinkApiModel result = new EinkApiModel();
		result.setResult(EinkApiModel.FAIL);
		
		// 1. 先发送新数据
		int crc = getCrc(newData);
		int size = newData.length;
		
		// The last argument 0 marks the new data; the second pass passes 1 for the old data, and
		// step 1 sends it as subtype.
		EinkApiModel setp1Result = sendPicSetp1(ip, kid, pid, size, height, width, crc, 0);
		result = setp1Result;
		if (result.getResult() != EinkApiModel.RESULT_SUCCESS) {
			return result;
		}
		
		EinkApiModel setp2Result = sendPicSetp2(ip, newData);
		result = setp2Result;
		if (result.getResult() != EinkApiModel.RESULT_SUCCESS) {
			return result;
		}
		
		EinkApiModel setp3Result = sendPicSetp3(ip);
		result = setp3Result;
		if (result.getResult() != EinkApiModel.RESULT_SUCCESS) {
			return result;
		}
		
		// 2. 再发送旧数据
		crc = getCrc(oldData);
		setp1Result = sendPicSetp1(ip, kid, pid, oldData.length, height, width, crc, 1);
		if (setp1Result.getResult() != EinkApiModel.RESULT_SUCCESS) {
			return setp1Result;
		}
		
		setp2Result = sendPicSetp2(ip, oldData);
		if (setp2Result.getResult() != EinkApiModel.RESULT_SUCCESS) {
			return setp2Result;
		}
		
		setp3Result = sendPicSetp3(ip);
		if (setp3Result.getResult() != EinkApiModel.RESULT_SUCCESS) {
			return setp3Result;
		}
		
		return setp3Result;
	}
	
	/**
	 * 显示确认状态
	 * 
	 * @param ip ip地址
	 * @return result 状态
	 */
	public synchronized EinkApiModel showConfirmStatus(String ip) {
		// Sends the confirm-status code with step 1; getConfirmStatus sends the same code with
		// step 2, and GetEinkConfirmStatusTask polls that one.
		connectCount = 0;
		EinkApiModel result = new EinkApiModel();
		result.setResult(EinkApiModel.FAIL);
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			HashMap<String, Object> info = new HashMap<String, Object>();
			map.put("code", CONFIRM_STATUS_CODE);
			info.put("step", 1);
			map.put("info", info);
			
			Gson gson = new Gson();
			
			String json = gson.toJson(map);
			byte[] jsonByte = EncryptionUtil.encrypt(json.getBytes());
			byte[] header = getHeader(jsonByte.length);
			
			byte[] msgBytes = new byte[header.length + jsonByte.length];
			System.arraycopy(header, 0, msgBytes, 0, header.length);
			System.arraycopy(jsonByte, 0, msgBytes, header.length, jsonByte.length);
			
			// Unlike getEinkInfo, the frame is built before connecting, so a failure while
			// encoding never opens a socket.
			if (connect(ip)) {
				writer2Server(msgBytes);
				
				String strInfo = readByServer();
				result = gson.fromJson(strInfo, EinkApiModel.class);
				// A non-success reply falls through to the final return carrying the device's own
				// result code.
				if (result.getResult() == EinkApiModel.RESULT_SUCCESS) {
					return result;
				}
			} else {
				result.setResult(EinkApiModel.CONNECT_FAIL);
				return result;
			}
		} catch (IOException e) {
			result.setResult(EinkApiModel.IO_FAIL);
			return result;
		}catch (Exception e) {
			result.setResult(EinkApiModel.FAIL);
			return result;
		} finally {
			disconnect();
		}
		
		return result;
	}
	
	/**
	 * 获取确认状态
	 * 
	 * @param ip ip地址
	 * @return result 结果信息
	 */
	public synchronized EinkApiModel getConfirmStatus(String ip) {
		connectCount = 0;
		EinkApiModel result = new EinkApiModel();
		result.setResult(EinkApiModel.FAIL);
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			HashMap<String, Object> info = new HashMap<String, Object>();
			map.put("code", CONFIRM_STATUS_CODE);
			info.put("step", 2);
			map.put("info", info);
			
			Gson gson = new Gson();
			
			String json = gson.toJson(map);
			byte[] jsonByte = EncryptionUtil.encrypt(json.getBytes());
			byte[] header = getHeader(jsonByte.length);
			
			byte[] msgBytes = new byte[header.length + jsonByte.length];
			System.arraycopy(header, 0, msgBytes, 0, header.length);
			System.arraycopy(jsonByte, 0, msgBytes, header.length, jsonByte.length);
			
			if (connect(ip)) {
				writer2Server(msgBytes);
				
				String strInfo = readByServer();
				result = gson.fromJson(strInfo, EinkApiModel.class);
				
				if (result.getResult() == EinkApiModel.RESULT_SUCCESS) {
					return result;
				}
			} else {
				result.setResult(EinkApiModel.CONNECT_FAIL);
				return result;
			}
		} catch (IOException e) {
			result.setResult(EinkApiModel.IO_FAIL);
			return result;
		}catch (Exception e) {
			result.setResult(EinkApiModel.FAIL);
			return result;
		} finally {
			disconnect();
		}
		
		return result;
	}
	
	/**
	 * Step 1 of an upload pass: tells the device the buffer size, dimensions and checksum before
	 * any data is sent.
	 */
	private EinkApiModel sendPicSetp1(String ip, int kid, int pid, int size, int height, int width, int crc, int type) {
		connectCount = 0;
		EinkApiModel result = new EinkApiModel();
		result.setResult(EinkApiModel.FAIL);
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			HashMap<String, Object> info = new HashMap<String, Object>();
			map.put("code", SEND_IMG_CODE);
			info.put("step", 1);
			info.put("kid", kid);
			info.put("pid", pid);
			info.put("size", size);
			// Height goes out under the key length.
			info.put("length", height);
			info.put("width", width);
			info.put("crc", crc);
			// type is fixed at 1; the caller's type argument is sent as subtype.
			info.put("type", 1);
			info.put("subtype", type);
			map.put("info", info);
			
			Gson gson = new Gson();
			
			String json = gson.toJson(map);
			byte[] jsonByte = EncryptionUtil.encrypt(json.getBytes());
			byte[] header = getHeader(jsonByte.length);
			
			byte[] msgBytes = new byte[header.length + jsonByte.length];
			System.arraycopy(header, 0, msgBytes, 0, header.length);
			System.arraycopy(jsonByte, 0, msgBytes, header.length, jsonByte.length);
			
			if (connect(ip)) {
				writer2Server(msgBytes);
				
				String strInfo = readByServer();
				result = gson.fromJson(strInfo, EinkApiModel.class);
				
				if (result.getResult() == EinkApiModel.RESULT_SUCCESS) {
					return result;
				}
			} else {
				result.setResult(EinkApiModel.CONNECT_FAIL);
				return result;
			}
		} catch (IOException e) {
			result.setResult(EinkApiModel.IO_FAIL);
			return result;
		}catch (Exception e) {
			result.setResult(EinkApiModel.FAIL);
			return result;
		} finally {
			disconnect();
		}
		
		return result;
	}
	
	/**
	 * Splits data into 800-byte chunks and sends each as its own step-2 request with its index.
	 * For 1700 bytes, count is 2 plus 1 for the remainder, giving chunks of 800, 800 and 100. Each
	 * chunk's reply replaces result, so the returned value is the last chunk's; empty data sends
	 * nothing and returns FAIL.
	 */
	private EinkApiModel sendPicSetp2(String ip, byte[] data) {
		final int maxDataLen = 800;
		EinkApiModel result = new EinkApiModel();
		result.setResult(EinkApiModel.FAIL);
		
		int count = data.length / maxDataLen;
		if (data.length % maxDataLen > 0) {
			++count;
		}
		
		for (int i = 0; i < count; i++) {
			result.setResult(EinkApiModel.FAIL);
			
			int len = 0;
			// Only the last chunk can be shorter, and only when the length is not a multiple of
			// 800.
			if (i == (count - 1) && data.length % maxDataLen > 0) {
				len = data.length % maxDataLen;
			} else {
				len = maxDataLen;
			}
			
			byte[] childData = new byte[len];
			for (int j = 0; j < childData.length; j++) {
				childData[j] = data[i * maxDataLen + j];
			}
			
			result = sendPicSetp2(ip, i, len, childData);
		}
		
		return result;
	}
	
	/**
	 * Sends one chunk. Its checksum covers only this chunk, while step 1 carried the checksum of
	 * the whole buffer.
	 */
	private EinkApiModel sendPicSetp2(String ip, int idx, int len, byte[] data) {
		connectCount = 0;
		EinkApiModel result = new EinkApiModel();
		result.setResult(EinkApiModel.FAIL);
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			HashMap<String, Object> info = new HashMap<String, Object>();
			map.put("code", SEND_IMG_CODE);
			info.put("step", 2);
			info.put("idx", idx);
			info.put("len", len);
			info.put("crc", getCrc(data));
			map.put("info", info);
			
			Gson gson = new Gson();
			
			String json = gson.toJson(map);
			byte[] jsonByte = EncryptionUtil.encrypt(json.getBytes());
			byte[] header = getHeader(jsonByte.length);
			
			// 原始图片数据紧跟在加密的消息之后，不计入头部长度
			byte[] msgBytes = new byte[header.length + jsonByte.length + data.length];
			System.arraycopy(header, 0, msgBytes, 0, header.length);
			System.arraycopy(jsonByte, 0, msgBytes, header.length, jsonByte.length);
			System.arraycopy(data, 0, msgBytes, header.length + jsonByte.length, data.length);
			
			if (connect(ip)) {
				writer2Server(msgBytes);
				
				String strInfo = readByServer();
				result = gson.fromJson(strInfo, EinkApiModel.class);
				
				if (result.getResult() == EinkApiModel.RESULT_SUCCESS) {
					return result;
				}
			} else {
				result.setResult(EinkApiModel.CONNECT_FAIL);
				return result;
			}
		} catch (IOException e) {
			result.setResult(EinkApiModel.IO_FAIL);
			return result;
		}catch (Exception e) {
			result.setResult(EinkApiModel.FAIL);
			return result;
		} finally {
			disconnect();
		}
		
		return result;
	}
	
	/**
	 * Step 3 closes an upload pass and carries nothing but the step number.
	 */
	private EinkApiModel sendPicSetp3(String ip) {
		connectCount = 0;
		EinkApiModel result = new EinkApiModel();
		result.setResult(EinkApiModel.FAIL);
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			HashMap<String, Object> info = new HashMap<String, Object>();
			map.put("code", SEND_IMG_CODE);
			info.put("step", 3);
			map.put("info", info);
			
			Gson gson = new Gson();
			
			String json = gson.toJson(map);
			byte[] jsonByte = EncryptionUtil.encrypt(json.getBytes());
			byte[] header = getHeader(jsonByte.length);
			
			byte[] msgBytes = new byte[header.length + jsonByte.length];
			System.arraycopy(header, 0, msgBytes, 0, header.length);
			System.arraycopy(jsonByte, 0, msgBytes, header.length, jsonByte.length);
			
			if (connect(ip)) {
				writer2Server(msgBytes);
				
				String strInfo = readByServer();
				result = gson.fromJson(strInfo, EinkApiModel.class);
				
				if (result.getResult() == EinkApiModel.RESULT_SUCCESS) {
					return result;
				}
			} else {
				result.setResult(EinkApiModel.CONNECT_FAIL);
				return result;
			}
		} catch (IOException e) {
			result.setResult(EinkApiModel.IO_FAIL);
			return result;
		}catch (Exception e) {
			result.setResult(EinkApiModel.FAIL);
			return result;
		} finally {
			disconnect();
		}
		
		return result;
	}
	
	// 连接失败时重试，最多尝试3次
	private boolean connect(String ip) {
		// The counter is not reset here, so each recursive retry advances it. The fourth call
		// returns false, giving three attempts with a five-second connect timeout each.
		++connectCount;
		if (connectCount > 3) {
			return false;
		}
		
		try {
			socket = new Socket();
			socket.setTcpNoDelay(true);
			socket.setKeepAlive(true);
			InetSocketAddress socAddress = new InetSocketAddress(ip, SERVER_PORT);
			socket.connect(socAddress, 5000);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return connect(ip);
		}
	}
	
	private void writer2Server(byte[] str) throws IOException {  
		// When no socket is connected nothing is written, and readByServer then returns null.
		if (socket != null && socket.isConnected()) {
			os = socket.getOutputStream();
			os.write(str);
			os.flush();
		}
		
	}  
	
	/**
	 * Reads one reply frame. It keeps appending whatever readStream gets until the six header
	 * bytes and the whole declared body are buffered, then decrypts exactly len bytes after the
	 * header. Bytes beyond that are dropped, and it returns null when no socket is connected.
	 */
	private String readByServer() throws IOException {
		if (socket != null && socket.isConnected()) {
			is = socket.getInputStream();
			byte[] data = readStream(is);
			// With a wrong marker getLen yields 0, so the loop stops as soon as six bytes are
			// present.
			while (data.length < 6 || getLen(data) > data.length - 6) {
				data = concat(data, readStream(is));
			}
			byte[] header = new byte[6];
			int headerFullLen = 6;
			for (int i = 0; i < data.length; i++) {
				if (i < headerFullLen) {
					header[i] = data[i];
				}
			}
			
			int len = getLen(header);
			// Rejects a negative length, which comes from a set top bit in byte 5, and a body
			// shorter than declared.
			if (len < 0 || len > Math.max(0, data.length - headerFullLen)) {
				throw new IOException();
			}
			
			byte[] outData = new byte[len];
			for (int i = 0; i < headerFullLen + len; i++) {
				if (i >= headerFullLen) {
					outData[i - headerFullLen] = data[i];
				}
			}
			
			String json = EncryptionUtil.decrypt(outData);
			return json;
		}
		return null;
	}  
	
	// 等待数据到达，超过10秒抛出IOException
	public static byte[] readStream(InputStream inputStream) throws IOException {
		// Polls available() in a busy loop until bytes are buffered, then reads into a buffer of
		// that size. A reply may arrive in several pieces, which readByServer joins with concat.
		int have;
		final long now = System.currentTimeMillis();
		do {
			final long l = System.currentTimeMillis();
			if (l - now > 10 * 1000) {
				throw new IOException();
			}
			have = inputStream.available();
		} while (have == 0);
		
		byte[] buffer = new byte[have];
		inputStream.read(buffer);
		return buffer;
	}
	
	private static byte[] concat(byte[] a, byte[] b) {
		byte[] out = new byte[a.length + b.length];
		System.arraycopy(a, 0, out, 0, a.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}
	
	/**
	 * Close errors are ignored so that a failed close cannot replace the result a request already
	 * has.
	 */
	private void disconnect() {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
			}
		}
		if (socket != null && !socket.isClosed()) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
