/*
 * Shared keys and codes for the purchase flow: extra keys for passing tips and live data, purchase
 * source codes, good type codes and two mutable static fields that hold purchase state.
 */
package com.netease.money.i.common.constant;

import com.netease.money.i.stockplus.pay.pojo.WXPayType;

import java.util.ArrayList;

public class StaticConstants {

	public static final String ANDROID_DEVICE = "2";//android设备id

	public static final String TYPE = "type";
	public static final String TIP_INDEX = "tipIndex";//需要购买的tips的数组角标

	public static final String EXPERT_TIPS_INFO = "expertTipsInfo";//所有的精彩提示信息

	public static final String EXPERT_LIVE_INFO = "expertLiveInfo";//live信息

	public static final String TIP_INFO = "tipInfo";//单条精彩提示信息

	public static final String GOOD_COUNT = "goodCount";//商品数量

	public static final int BUY_GOOD_TYPE_COIN = 99;

	/**
	 * Values for BUY_FROM; it starts at -1, which matches neither, until a purchase path sets it.
	 */
	public static final int BUY_FROM_COIN = 0;
	public static final int BUY_FROM_WX = 1;

	/**
	 * 全局控制购买信息
	 */
	public static int BUY_FROM = -1;  // 购买来源

	public static final int BUY_GOOD_TYPE_TIP_ITEM = 1;

	public static final int BUY_GOOD_TYPE_TIPS = 2;

	public static final int BUY_GOOD_TYPE_LIVE = 3;

	public static final int BUY_GOOD_TYPE_GIFT = 4;

	/**
	 * One static list shared by every caller, so items added here stay visible across screens for
	 * the life of the process.
	 */
	public static ArrayList<WXPayType> BUY_GOOD_TYPES = new ArrayList<WXPayType>();//存储购买精彩提示的商品信息
}
