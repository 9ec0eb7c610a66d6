/*
 * Holds a list of ExpertInfo entries in focus, alongside whatever BaseData carries. The setter
 * returns the same instance so calls can be chained, and toString appends the BaseData text after
 * the list.
 */
package com.netease.money.i.main.person.pojo.list;

import com.netease.money.datamodel.BaseData;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;

import java.util.ArrayList;

public class FollowListInfo extends BaseData {

	/**
	 * <br/>
	 * focus
	 */
	private ArrayList<ExpertInfo> focus;

	/**
	 * 获得 focus
	 * 
	 * @return focus
	 */
	public ArrayList<ExpertInfo> getFocus() {
		return focus;
	}

	/**
	 * 设置 focus
	 * 
	 * @param mFocus
	 *            focus
	 */
	public FollowListInfo setFocus(ArrayList<ExpertInfo> mFocus) {
		this.focus = mFocus;
		return this;
	}

	@Override
	public String toString() {
		return "FollowListInfo{" + "focus=" + focus + "} " + super.toString();
	}

}
