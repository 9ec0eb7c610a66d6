/*
 * Immutable result of loading one page of the expert list: the success flag, the page number
 * requested, and the CodeData wrapping the ExpertListData, all fixed at construction.
 */
package com.netease.money.i.events;

import com.netease.money.datamodel.CodeData;
import com.netease.money.i.stockplus.experts.pojo.ExpertListData;

public class ExpertListUpdateEvent {
	private final boolean success;
	private final int pageNo;
	private final CodeData<ExpertListData> data;
	public ExpertListUpdateEvent(boolean success ,int pageNo , CodeData<ExpertListData> data){
		this.success = success;
		this.pageNo = pageNo;
		this.data = data;
	}
	public boolean isSuccess() {
		return success;
	}
	public int getPageNo() {
		return pageNo;
	}
	public CodeData<ExpertListData> getData() {
		return data;
	}
	
}
