/*
 * Holds a list of MyOrderInfo entries in datas, alongside whatever BaseData carries. The setter
 * returns the same instance so calls can be chained, and toString appends the BaseData text after
 * the list.
 */
package com.netease.money.i.main.person.pojo.list;

import com.netease.money.datamodel.BaseData;
import com.netease.money.i.main.person.pojo.MyOrderInfo;

import java.util.ArrayList;

public class OrderListInfo extends BaseData {

	/**
	 * <br/>
	 * datas
	 */
	private ArrayList<MyOrderInfo> datas;

	/**
	 * 获得 datas
	 * 
	 * @return datas
	 */
	public ArrayList<MyOrderInfo> getDatas() {
		return datas;
	}

	/**
	 * 设置 datas
	 * 
	 * @param mDatas
	 *            datas
	 */
	public OrderListInfo setDatas(ArrayList<MyOrderInfo> mDatas) {
		this.datas = mDatas;
		return this;
	}

	@Override
	public String toString() {
		return "OrderListInfo{" + "datas=" + datas + "} " + super.toString();
	}

}
