/*
 * Mutable holder for one selected gift; the setter returns this, so a reset value can be chained.
 */
package com.netease.money.i.main.live.event;

import com.netease.money.i.main.live.pojo.GiftInfo;

public class GiftSelecetedEvent {
	
	private GiftInfo mGiftInfo;
	
	public GiftSelecetedEvent(GiftInfo mGiftInfo) {
		super();
		this.mGiftInfo = mGiftInfo;
	}

	public GiftInfo getGiftInfo() {
		return mGiftInfo;
	}

	public GiftSelecetedEvent setGiftInfo(GiftInfo mGiftInfo) {
		this.mGiftInfo = mGiftInfo;
                 return this;
	}
	
}
