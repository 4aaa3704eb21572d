package com.valravia.intelligent.curl;

/**
 * Post 的本地返回：res 为 curl 结果码（0 成功），data 为加密的返回数据。由 native 代码创建并填充
 */
public class CurlResData {

	private int res;
	private byte[] data;

	public int getRes() {
		return res;
	}

	public byte[] getData() {
		return data;
	}
}
