/*
 * Carries the fields taken from one push payload: a push kind, a target id, a package kind and the
 * raw key/value map. getJumpInfo turns them into a JumpInfo for navigation by mapping each push
 * kind to a JumpInfo jump type. The package kind only matters for INFO pushes. getPushTitle reads
 * the title out of the extra map.
 */
package com.netease.money.i.push.model;

import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.common.util.ModelUtils;

import java.io.Serializable;
import java.util.Map;

public class PushContentModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * push类型
	 */
	private int jumpType;

	/**
	 * 跳转id
	 */
	private String jumpId;

	/**
	 * 包类型
	 */
	private int packageType;
	/**
	 * 包类型
	 */
	public static final int PACKAGE_PAID = 0;
	public static final int PACKAGE_FREE = 1;
	public static final int PACKAGE_LIVE = 3;
	/**
	 * 扩展字段
	 */
	private Map<String, Object> extra;

	/**
	 * Values stored in jumpType; PushMsgReceiver skips notification when it is 0, which matches
	 * none of these.
	 */
	public static class PushJumpType {
		public static final int ALERT = 1;
		public static final int INFO = 2;
		public static final int GUESS = 3;
		public static final int LIVE = 4;
	}

	/**
	 * 获得包类型
	 * 
	 * @return
	 */
	public int getPackageType() {
		return packageType;
	}

	/**
	 * 设置包类型 1：授权包，0：付费包, 3:直播达人包
	 * 
	 * @return
	 */
	public PushContentModel setPackageType(int mPackageType) {
		this.packageType = mPackageType;
		return this;
	}

	/**
	 * 获得类型 1：提醒，2：资讯，3：竞猜，4：直播
	 * 
	 * @return
	 */
	public int getJumpType() {
		return jumpType;
	}

	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}

	/**
	 * 获得跳转id
	 * 
	 * @return
	 */
	public String getJumpId() {
		return jumpId;
	}

	/**
	 * 设置跳转id
	 */
	public void setJumpId(String jumpId) {
		this.jumpId = jumpId;
	}

	public Map<String, Object> getExtra() {
		return extra;
	}

	public void setExtra(Map<String, Object> extra) {
		this.extra = extra;
	}

	public JumpInfo getJumpInfo() {
		JumpInfo jumpInfo = new JumpInfo();
		switch (jumpType) {
		case PushJumpType.ALERT:
			jumpInfo.setJumpType(1);
			jumpInfo.setJumpId(jumpId);
			break;
		case PushJumpType.INFO:
			// For INFO pushes, a live package maps to jump type 6 and a paid or free package maps
			// to 4. Any other package value leaves setJumpType uncalled, but the id is still
			// copied.
			if (getPackageType() == PACKAGE_LIVE) {
				jumpInfo.setJumpType(6);
			} else if (getPackageType() == PACKAGE_PAID||getPackageType() == PACKAGE_FREE) {
				jumpInfo.setJumpType(4);
			}
			jumpInfo.setJumpId(jumpId);
			break;
		case PushJumpType.GUESS:
			// GUESS pushes copy no id into the JumpInfo.
			jumpInfo.setJumpType(5);
			break;
		case PushJumpType.LIVE:
			jumpInfo.setJumpType(6);
			jumpInfo.setJumpId(jumpId);
			break;
		default:
			// Any other push kind yields a JumpInfo that has only extra set.
			break;
		}
		// Throws ClassCastException if the map given to setExtra is not Serializable; a null map
		// passes the cast.
		jumpInfo.setExtra((Serializable) extra);
		return jumpInfo;
	}

	public String getPushTitle() {
		// Uses an empty-string default when extra has no pushTitle entry.
		return ModelUtils.getStringValue(extra, "pushTitle", "");
	}
}
