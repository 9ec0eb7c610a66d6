/*
 * Passes one EmojInfo from ShotShareEditActivity to subscribers, set only in the constructor.
 */
package com.netease.money.i.events;

import com.netease.money.i.share.ShotShareEditActivity;

public class ShareEmjEvent {
	private ShotShareEditActivity.EmojInfo mEmojInfo;

	public ShareEmjEvent(ShotShareEditActivity.EmojInfo emojInfo){
		this.mEmojInfo = emojInfo;
	}

	public ShotShareEditActivity.EmojInfo getEmojInfo(){
		return mEmojInfo;
	}
}
