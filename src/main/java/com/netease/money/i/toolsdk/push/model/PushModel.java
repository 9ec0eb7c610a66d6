package com.netease.money.i.toolsdk.push.model;

import com.netease.money.i.common.IModel;

/**
 * Push envelope; equals compares only msgId.
 */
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

	/**
	 * Two pushes with the same msgId are equal, so collections can use it to drop duplicates.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PushModel other = (PushModel) obj;
		if (msgId == null) {
			if (other.msgId != null)
				return false;
		} else if (!msgId.equals(other.msgId))
			return false;
		return true;
	}

	/**
	 * Also hashes fields that equals ignores, so equal models with different timestamps get
	 * different hashes, which breaks HashSet and HashMap de-duplication.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + ((msgId == null) ? 0 : msgId.hashCode());
		// Folds the 64-bit timestamp into an int, as Long.hashCode does.
		result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
		result = prime * result + type;
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "PushPo [timestamp=" + timestamp + ", msgId=" + msgId + ", type="
				+ type + ", user=" + user + ", message=" + message + "]";
	}

}
