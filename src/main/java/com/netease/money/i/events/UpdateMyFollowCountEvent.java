package com.netease.money.i.events;

/**
 * 更新我关注的人 的数量
 * 
 */
public class UpdateMyFollowCountEvent {
	
}
