/*
 * Fills the inherited success and message fields directly, and force stays false.
 */
package com.netease.money.i.events;

public class NELiveUpdateEvent extends WebBaseEvent{
	public NELiveUpdateEvent(boolean success, String message) {
		super();
		this.success = success;
		this.message = message;
	}
}
