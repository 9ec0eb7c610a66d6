/*
 * Immutable result of a favorites or notices list load: an int type chosen by the sender, a
 * success flag and the FavOrNotice list, all set once.
 */
package com.netease.money.i.events;

import com.netease.money.i.dao.FavOrNotice;

import java.util.List;

public class FavoriteListUpdateEvent {
	private final int type;
	private final boolean suceess;
	private final List<FavOrNotice> data;
	
	public FavoriteListUpdateEvent(int type , boolean suceess , List<FavOrNotice> data){
		this.type = type;
		this.suceess = suceess;
		this.data = data;
	}
	public int getType() {
		return type;
	}
	public List<FavOrNotice> getData() {
		return data;
	}
	public boolean isSuceess() {
		return suceess;
	}
	
}
