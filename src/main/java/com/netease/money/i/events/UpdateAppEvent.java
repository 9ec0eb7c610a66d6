package com.netease.money.i.events;

/** 更新APP的事件 */
public class UpdateAppEvent {
	
}
