/*
 * Groups two fieldless marker events as nested static classes.
 */
package com.netease.money.i.events;

/**
 * 找不到地方放的event
 * 
 */
public class SimpleEvent {
	public static class UpdateSubcripInfoEvent{
		
	}
	
	/** 显示关注的提示  */
	public static class ShowFollowHintEvent{
		
	}
}
