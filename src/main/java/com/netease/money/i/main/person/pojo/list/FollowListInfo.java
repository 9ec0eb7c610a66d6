package com.netease.money.i.main.person.pojo.list;

import com.netease.money.datamodel.BaseData;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;

import java.util.ArrayList;

/**
 * One page of the experts the user follows (focus), with the paging of BaseData.
 */
public class FollowListInfo extends BaseData {

	private ArrayList<ExpertInfo> focus;

	public ArrayList<ExpertInfo> getFocus() {
		return focus;
	}

	public FollowListInfo setFocus(ArrayList<ExpertInfo> mFocus) {
		this.focus = mFocus;
		return this;
	}

	@Override
	public String toString() {
		return "FollowListInfo{" + "focus=" + focus + "} " + super.toString();
	}

}
