/*
 * A push message body holding content, sound, alert, count and cut-off policy. equals and hashCode
 * both use all five fields, so messages with equal fields match in hash-based collections.
 * toString prints every field.
 */
package com.netease.money.i.toolsdk.push.model;

import com.netease.money.i.common.IModel;

public class PushMessageModel implements IModel {
	private static final long serialVersionUID = 1L;
	private int cutOffPolicy;
	private String content;
	private String sound;
	private String alert;
	private int count;

	public int getCutOffPolicy() {
		return cutOffPolicy;
	}

	public void setCutOffPolicy(int cutOffPolicy) {
		this.cutOffPolicy = cutOffPolicy;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PushMessageModel other = (PushMessageModel) obj;
		// A null field equals only a null field; otherwise String.equals decides.
		if (alert == null) {
			if (other.alert != null)
				return false;
		} else if (!alert.equals(other.alert))
			return false;
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		if (count != other.count)
			return false;
		if (cutOffPolicy != other.cutOffPolicy)
			return false;
		if (sound == null) {
			if (other.sound != null)
				return false;
		} else if (!sound.equals(other.sound))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Each field is folded into the result in turn with multiplier 31, with null counted as 0.
		// For example, with every field null or zero the result is 31 to the fifth power.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((alert == null) ? 0 : alert.hashCode());
		result = prime * result + ((content == null) ? 0 : content.hashCode());
		result = prime * result + count;
		result = prime * result + cutOffPolicy;
		result = prime * result + ((sound == null) ? 0 : sound.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "PushMessagePo [cutOffPolicy=" + cutOffPolicy + ", content="
				+ content + ", sound=" + sound + ", alert=" + alert
				+ ", count=" + count + "]";
	}

}
