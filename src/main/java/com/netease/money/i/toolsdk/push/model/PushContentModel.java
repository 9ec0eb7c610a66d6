/*
 * Holds a push payload's jump target and extra data and turns them into a JumpInfo. getJumpInfo
 * maps the push jump type onto JumpInfo's numeric jump codes, and for INFO it also uses the
 * package type. For EXPERT it parses the target and ids from a query-style jumpId. The extra map
 * is passed through to the JumpInfo.
 */
package com.netease.money.i.toolsdk.push.model;

import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PushContentModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 区分付费 */
	public static final int PACKAGE_PAID = 0;
	/** 区分免费 */
	public static final int PACKAGE_FREE = 1;
	/** 区分专家直播包 */
	public static final int PACKAGE_LIVE = 3;

	private int jumpType;
	private String jumpId;
	private Map<String, Object> extra;
	private int packageType;

	/**
	 * @return the packageType 取值范围：<br/>
	 *         <ul>
	 *         <li>{@link #PACKAGE_PAID 付费}</li>
	 *         <li>{@link #PACKAGE_FREE 免费}</li>
	 *         </ul>
	 */
	public int getPackageType() {
		return packageType;
	}

	/**
	 * @param packageType
	 *            the packageType to set
	 */
	public PushContentModel setPackageType(int packageType) {
		this.packageType = packageType;
		return this;
	}

	public int getJumpType() {
		return jumpType;
	}

	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}

	public String getJumpId() {
		return jumpId;
	}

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
		JumpInfo info = new JumpInfo();
		switch (jumpType) {
		case PushJumpType.ALERT:
			info.setJumpType(1);
			info.setJumpId(jumpId);
			break;
		case PushJumpType.INFO:
			// Package types other than LIVE, PAID and FREE leave the jump type unset; only the id
			// is copied.
			if (getPackageType() == PushContentModel.PACKAGE_LIVE) {
				info.setJumpType(6);
			} else if (getPackageType() == PushContentModel.PACKAGE_PAID
					|| getPackageType() == PushContentModel.PACKAGE_FREE) {
				info.setJumpType(4);// 推送的我要去看看吧
			}
			info.setJumpId(jumpId);
			break;
		// GUESS sets no jump id.
		case PushJumpType.GUESS:
			info.setJumpType(5);
			break;
		case PushJumpType.LIVE:
			info.setJumpType(6);
			info.setJumpId(jumpId);
			break;
		case PushJumpType.EXPERT:
			try {
				Map<String, String> map = new HashMap<String, String>();
				if (StringUtils.hasText(getJumpId())) {
					// Example: target=3&expertsId=23 gives target 3 and expertsId 23, which
					// selects jump type 9 with jump id 23. A pair such as viewId= splits into one
					// element, so strs[1] throws and the catch keeps whatever info already holds.
					// A pair such as a=b=c keeps only b.
					String[] strings = getJumpId().split("&");// 格式：target=3&expertsId=23
					if (strings != null && strings.length > 0) {
						for (String string : strings) {
							if (StringUtils.hasText(string)
									&& string.contains("=")) {
								String[] strs = string.split("=");
								map.put(strs[0], strs[1]);
							}
						}
					}
				}
				if (CollectionUtils.hasElement(map)) {
					String target = map.get("target");
					String expertsId = map.get("expertsId");
					String viewId = map.get("viewId");

					if (String.valueOf(ExpertPush.APP_PUSH_TARGET_TO_MY_VIEW)
							.equals(target)) {
						info.setJumpType(7);
					} else if (String.valueOf(
							ExpertPush.APP_PUSH_TARGET_TO_VIEW_SALE).equals(
							target)
							|| String
									.valueOf(
											ExpertPush.APP_PUSH_TARGET_TO_VIEWPACKAGE_SALE)
									.equals(target)) {
						info.setJumpType(8);
					} else if (String.valueOf(
							ExpertPush.APP_PUSH_TARGET_TO_EXPERTS_LIVE)
							.equals(target)) {
						info.setJumpType(9);
					} else if (String
							.valueOf(ExpertPush.APP_PUSH_TARGET_TO_VIEW_DESC)
							.equals(target)) {
						info.setJumpType(10);
						info.setViewId(viewId);
					}
					// expertsId is copied even when the target matches no branch.
					info.setJumpId(expertsId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Runs for every jump type, including unknown ones that set nothing else. extra must be
		// null or a Serializable map, or this cast throws.
		info.setExtra((Serializable) extra);
		return info;
	}

	public String getPushTitle() {
		return ModelUtils.getStringValue(extra, "pushTitle", "");
	}

	public static class PushJumpType {
		public static final int ALERT = 1;
		public static final int INFO = 2;
		public static final int GUESS = 3;
		public static final int LIVE = 4;
		public static final int EXPERT = 5;
	}
}
