/*
 * Finds authorization servers on the local network and requests an authorization from one of them.
 * udpScan broadcasts an encrypted scan request over UDP and collects replies over a given number
 * of one-second attempts. getAuthorize opens a TCP connection, sends an encrypted authorize
 * request and parses the decrypted reply. Every message in both directions is a six-byte header
 * ('C', 'P', then the body length as four little-endian bytes) followed by the encrypted body. The
 * shared instance holds the sockets and streams as fields, and both public methods are
 * synchronized so exchanges do not overlap.
 */
package com.valravia.intelligent.api;

import android.util.Log;

import com.valravia.intelligent.model.AuthorizeUdpModel;
import com.valravia.intelligent.utils.EncryptionUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 授权相关的api
 *
 */
public class AuthorityApi {

	private static AuthorityApi INSTANCE;
	/**
	 * Each call closes any TCP streams and socket left from an earlier exchange before returning
	 * the shared instance. The UDP socket is not touched, so later scans reuse it.
	 */
	public static AuthorityApi getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AuthorityApi();
		}
		INSTANCE.disconnect();
		return INSTANCE;
	}

	private Socket socket = null;
	private DatagramSocket hostSocket = null;
	private OutputStream os = null;
	private InputStream is = null;
	private static final int SERVER_PORT_UDP = 8100;// 服务端UDP监听的端口
	private static final int SERVER_PORT_TCP = 8101;// 服务端TCP监听的端口
	/**
	 * Counts the attempts connect makes for the current authorize request; getAuthorize resets it
	 * at its start.
	 */
	private int connectCount = 0;
	private static final byte HEADER_1 = 'C';
	private static final byte HEADER_2 = 'P';

	/**
	 * 通过UDP搜索服务端地址
	 * @param overTime 接收尝试次数，每次接收超时1秒
	 * @return
	 */
	public synchronized List<AuthorizeUdpModel> udpScan(Integer overTime) {
		List<AuthorizeUdpModel> retList = new ArrayList<AuthorizeUdpModel>();
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("method", "scan");
			Gson gson = new Gson();
			// The JSON request is encrypted before framing, so the header carries the encrypted
			// length, not the JSON length.
			byte[] msg2ByteS = EncryptionUtil.encrypt(gson.toJson(map).getBytes());
			byte[] header = getHeader(msg2ByteS.length);
			byte[] allHead = new byte[header.length + msg2ByteS.length];
			System.arraycopy(header, 0, allHead, 0, header.length);
			System.arraycopy(msg2ByteS, 0, allHead, header.length, msg2ByteS.length);
			writerUDP(allHead);
			// writerUDP must run first because it creates the socket readUdp listens on. Each
			// reply comes back as address, three tabs, then decrypted JSON, which the split below
			// takes apart.
			List<String> list = readUdp(overTime);
			for (String str : list) {
				String ip = str.split("\t\t\t")[0];
				String json = str.split("\t\t\t")[1];
				AuthorizeUdpModel model = gson.fromJson(json, AuthorizeUdpModel.class);
				model.setIp(ip);
				retList.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retList;
	}

	/**
	 * 获取授权
	 */
	public synchronized AuthorizeUdpModel getAuthorize(String destAddr, String token, List<Integer> zoneList, List<Integer> sceneList, String alias, String phoneNum, String serialNumber) {
		connectCount = 0;
		AuthorizeUdpModel retModel = new AuthorizeUdpModel();
		// Result codes set here: -1 for an unexpected error, -2 when no connection could be made
		// in three attempts, and -3 for an I/O error during the exchange. Otherwise the result
		// comes from the server's reply.
		retModel.setResult(-1);
		try {
			if (connect(destAddr)) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("method", "authorize");
				map.put("ip", token);
				map.put("zone", zoneList);
				map.put("scene", sceneList);
				map.put("alias", alias);
				map.put("phone", phoneNum);
				map.put("sn", serialNumber);
				Gson gson = new Gson();
				String json = gson.toJson(map);
				Log.i("--", "----TCP授权--请求json---" + json);
				byte[] msg2ByteS = EncryptionUtil.encrypt(json.getBytes());
				byte[] header = getHeader(msg2ByteS.length);
				byte[] allHead = new byte[header.length + msg2ByteS.length];
				System.arraycopy(header, 0, allHead, 0, header.length);
				System.arraycopy(msg2ByteS, 0, allHead, header.length, msg2ByteS.length);
				writer2Server(allHead);
				String TCP_Str = readByServer();
				Log.i("--", "-------TCP授权--返回json---" + TCP_Str);
				retModel = gson.fromJson(TCP_Str, AuthorizeUdpModel.class);
			} else {
				retModel.setResult(-2);
			}
		} catch (IOException e) {
			retModel.setResult(-3);
		} catch (Exception e) {
			retModel.setResult(-1);
			e.printStackTrace();
		} finally {
			// The TCP socket and streams are closed whatever the outcome.
			disconnect();
		}
		return retModel;
	}

	/**
	 * 连接服务端
	 */
	private boolean connect(String destAddr) {
		// Retries by recursion. Calls one to three each try a fresh socket with a five-second
		// connect timeout; the fourth call returns false without trying.
		connectCount++;
		if (connectCount > 3) {
			return false;
		}
		try {
			socket = new Socket();
			socket.setTcpNoDelay(true);
			socket.setKeepAlive(true);
			InetSocketAddress remote = new InetSocketAddress(destAddr, SERVER_PORT_TCP);
			socket.connect(remote, 5000);
			return true;
		} catch (Exception e) {
			Log.i("--", "--connect exception--" + e.getMessage());
			return connect(destAddr);
		}
	}

	/**
	 * 通过TCP与服务端进行通信
	 */
	private void writer2Server(byte[] allByte) throws IOException {
		// Writes nothing when no socket is connected.
		if (socket != null && socket.isConnected()) {
			os = socket.getOutputStream();
			os.write(allByte);
			os.flush();
		}
	}

	/**
	 * 通过UDP与服务端进行通信
	 */
	private void writerUDP(byte[] allByte) throws IOException {
		if (hostSocket == null) {
			hostSocket = new DatagramSocket();
			// The one-second receive timeout set here is what bounds each attempt in readUdp.
			hostSocket.setSoTimeout(1000);
		}
		// Sent to the limited broadcast address so any server listening on the UDP port in the
		// local network can answer.
		InetAddress inetAddress = InetAddress.getByName("255.255.255.255");
		DatagramPacket sendPacket = new DatagramPacket(allByte, allByte.length, inetAddress, SERVER_PORT_UDP);
		hostSocket.send(sendPacket);
	}

	/**
	 * 通过TCP读取服务端信息
	 */
	private String readByServer() throws IOException {
		if (socket != null && socket.isConnected()) {
			is = socket.getInputStream();
			// Reads continue until the header and the declared body have arrived. A negative
			// declared length is rejected.
			byte[] readBytes = readStream(is);
			// If the first two bytes are not 'C' and 'P', getLen yields 0 and the loop stops once
			// six bytes are present. Each readStream call may throw after ten seconds without
			// data, which ends the exchange with an IOException.
			while (readBytes.length < 6 || getLen(readBytes) > readBytes.length - 6) {
				byte[] more = readStream(is);
				byte[] joined = new byte[readBytes.length + more.length];
				System.arraycopy(readBytes, 0, joined, 0, readBytes.length);
				System.arraycopy(more, 0, joined, readBytes.length, more.length);
				readBytes = joined;
			}
			byte[] headerBytes = new byte[6];
			for (int i = 0; i < readBytes.length; i++) {
				if (i < 6) {
					headerBytes[i] = readBytes[i];
				} else {
					break;
				}
			}
			int bodyLength = getLen(headerBytes);
			if (bodyLength < 0 || bodyLength > readBytes.length - 6) {
				throw new IOException("Invalid packet length: " + bodyLength);
			}
			byte[] bodyBytes = new byte[bodyLength];
			System.arraycopy(readBytes, 6, bodyBytes, 0, bodyLength);
			return EncryptionUtil.decrypt(bodyBytes);
		}
		return null;
	}

	/**
	 * 通过UDP读取服务端信息
	 */
	private List<String> readUdp(Integer overTime) throws Exception {
		List<String> retList = new ArrayList<String>();
		if (hostSocket != null) {
			byte[] readBytes = new byte[1024];
			DatagramPacket dp = new DatagramPacket(readBytes, readBytes.length);
			// overTime counts receive attempts. A timeout or bad packet is logged and uses up one
			// attempt, so with no replies a value of 3 gives about three seconds of listening.
			while (overTime-- > 0) {
				Log.i("-", "---尝试接收第几次---" + overTime);
				try {
					hostSocket.receive(dp);
					InetAddress inetAddr = dp.getAddress();
					String destAddr = inetAddr.getHostAddress();
					readBytes = dp.getData();
					byte[] headerBytes = new byte[6];
					for (int i = 0; i < readBytes.length; i++) {
						if (i < 6) {
							headerBytes[i] = readBytes[i];
						} else {
							break;
						}
					}
					int bodyLength = getLen(headerBytes);
					// Bounds the body check by the datagram's real length, so bytes left in the
					// reused 1024-byte buffer from an earlier, longer reply are not taken as body.
					int received = Math.min(dp.getLength(), readBytes.length);
					if (bodyLength < 0 || bodyLength > received - 6) {
						throw new IOException("Invalid packet length: " + bodyLength);
					}
					byte[] bodyBytes = new byte[bodyLength];
					for (int i = 0; i < bodyBytes.length; i++) {
						bodyBytes[i] = readBytes[i + 6];
					}
					Log.i("-", "服务端传来消息:---" + inetAddr.getHostAddress() + "--" + EncryptionUtil.decrypt(bodyBytes));
					retList.add(destAddr + "\t\t\t" + EncryptionUtil.decrypt(bodyBytes));
				} catch (Exception e) {
					Log.i("--", "-UDP exception-" + e.getMessage());
				}
			}
		}
		return retList;
	}

	public static byte[] readStream(InputStream inputStream) throws IOException {
		int bufferSize = 0;
		long startTime = System.currentTimeMillis();
		// Polls available() until some bytes are ready and throws an IOException after ten seconds
		// with none. The returned array is sized by that count.
		while (bufferSize == 0) {
			if (System.currentTimeMillis() - startTime > 10000) {
				throw new IOException();
			}
			bufferSize = inputStream.available();
		}
		byte[] data = new byte[bufferSize];
		inputStream.read(data);
		return data;
	}

	/**
	 * 获取数据包的头部
	 */
	private byte[] getHeader(int length) {
		byte[] header = new byte[6];
		header[0] = HEADER_1;
		header[1] = HEADER_2;
		// The length is stored low byte first; for example, 300 (0x12C) gives 0x2C, 0x01, 0x00,
		// 0x00.
		header[2] = (byte) (length & 0xFF);
		header[3] = (byte) ((length >> 8) & 0xFF);
		header[4] = (byte) ((length >> 16) & 0xFF);
		header[5] = (byte) ((length >> 24) & 0xFF);
		return header;
	}

	/**
	 * 客户端接收到搜索的数据后 判断数据包长度
	 */
	private int getLen(byte[] header) {
		int res = 0;
		// Returns 0 when the first two bytes are not the 'C' 'P' marker. The four length bytes are
		// reassembled low byte first, so a value with the top bit set reads back negative.
		if (header[0] == HEADER_1 && header[1] == HEADER_2) {
			res = (int) (header[2] & 0xff) | (int) ((header[3] & 0xff) << 8) | (int) ((header[4] & 0xff) << 16) | (int) ((header[5] & 0xff) << 24);
		}
		return res;
	}

	/**
	 * Close errors are ignored so that each later resource still gets its close attempt.
	 */
	private synchronized void disconnect() {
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
