/*
 * Immutable result of an expert live-info load: a success flag plus the ExpertLiveInfo, both
 * stored as given.
 */
package com.netease.money.i.events;

import com.netease.money.i.main.live.pojo.ExpertLiveInfo;

public class ExpertInfoUpdateEvent {
	private final boolean success;
	private final ExpertLiveInfo expertLiveInfo;
	public ExpertInfoUpdateEvent(boolean success , ExpertLiveInfo expertLiveInfo){
		this.success = success;
		this.expertLiveInfo = expertLiveInfo;
	}
	public ExpertLiveInfo getExpertLiveInfo(){
		return expertLiveInfo;
	}
	public boolean isSuccess() {
		return success;
	}
	
}
