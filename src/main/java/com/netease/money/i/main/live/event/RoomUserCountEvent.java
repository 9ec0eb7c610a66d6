/*
 * Mutable holder for one user string; the setter returns this for chaining.
 */
package com.netease.money.i.main.live.event;

public class RoomUserCountEvent {
	public RoomUserCountEvent(String user) {
		super();
		this.user = user;
	}
	private String user;
	
	public String getUser() {
		return user;
	}
	public RoomUserCountEvent setUser(String user) {
		this.user = user;
		return this;
	}
	
}
