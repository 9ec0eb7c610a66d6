/*
 * Carries one show-or-hide flag, false until set through the chaining setter.
 */
package com.netease.money.i.events;

public class InputMChanageEvent{
	boolean isShow=false;
	public boolean isShow() {
		return isShow;
	}
	public InputMChanageEvent setIsShow(boolean isShow) {
		this.isShow = isShow;
		return this;
	}
	

}
