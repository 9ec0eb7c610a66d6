/*
 * An incoming push envelope: timestamp, message id, type, user and the PushMessageModel body.
 * Identity rests on msgId alone, so two pushes with the same id compare equal even when their
 * other fields differ.
 */
package com.netease.money.i.toolsdk.push.model;

import com.netease.money.i.common.IModel;

public class PushModel implements IModel {
	private static final long serialVersionUID = 1L;

	public static int specify = 2;

	private long timestamp;
	private String msgId;
	private int type;
	private String user;
	private PushMessageModel message;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public PushMessageModel getMessage() {
		return message;
	}

	public void setMessage(PushMessageModel message) {
		this.message = message;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PushModel other = (PushModel) obj;
		// Two instances whose msgId is null are equal to each other.
		if (msgId == null) {
			if (other.msgId != null)
				return false;
		} else if (!msgId.equals(other.msgId))
			return false;
		// timestamp, type, user and message are deliberately not compared.
		return true;
	}

	/**
	 * Hashes msgId alone, as equals compares it alone, so a message received twice is kept once.
	 */
	@Override
	public int hashCode() {
		return (msgId == null) ? 0 : msgId.hashCode();
	}

	@Override
	public String toString() {
		return "PushPo [timestamp=" + timestamp + ", msgId=" + msgId + ", type="
				+ type + ", user=" + user + ", message=" + message + "]";
	}

}
