package com.netease.money.i.toolsdk.push.model;

/**
 * 跳转到投教专区、专刊、专家直播
 * 
 */
public class ExpertPush {

	// 跳转到我的投教专区
	public static final int APP_PUSH_TARGET_TO_MY_VIEW = 1;
	// 跳转到我的投教专刊
	public static final int APP_PUSH_TARGET_TO_VIEW_SALE = 2;
	// 跳转到专家直播
	public static final int APP_PUSH_TARGET_TO_EXPERTS_LIVE = 3;
	// 跳转到专题内的专刊
	public static final int APP_PUSH_TARGET_TO_VIEWPACKAGE_SALE = 4;
	// 跳转到专题详情页
	public static final int APP_PUSH_TARGET_TO_VIEW_DESC = 5;
}
