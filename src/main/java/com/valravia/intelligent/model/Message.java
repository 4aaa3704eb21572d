/*
 * Plain data holder for one row of the message table: an id, the text content, the sender and a
 * sender picture reference, and a long send time. Each field is read and written only through its
 * getter and setter pair, with no checks on any value.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * 消息（表 message）
 */
public class Message extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String content;
	private String sender;
	private String senderPic;
	private long sendTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderPic() {
		return senderPic;
	}

	public void setSenderPic(String senderPic) {
		this.senderPic = senderPic;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
}
