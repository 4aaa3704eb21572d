/*
 * One error code entry of a protocol, with its message in two fields, msg and msgEn, so a caller
 * picks between them. Because Gson fills fields by their names, a json key with no matching field
 * is ignored, and the field it was meant for keeps its default value.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 第三方设备错误码，Gson 解析，字段名即 json 的键。
 * 有自己的 code，不继承 BaseModel
 */
public class TpdErr implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int protocolId;
	private int code;
	private String msg;
	private String msgEn;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(int protocolId) {
		this.protocolId = protocolId;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsgEn() {
		return msgEn;
	}

	public void setMsgEn(String msgEn) {
		this.msgEn = msgEn;
	}
}
