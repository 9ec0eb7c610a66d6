/*
 * Base class for list loaders that fetch pages through Volley and track a load state. loadNextPage
 * marks the state as loading, builds a request from the subclass's getNextPageUrl with the account
 * cookie, and queues it with this object as both listeners. The response is handed to the
 * subclass's onDataLoad, which fills mData. The state then becomes loaded, empty or error before
 * the listener is told. refresh resets the state, calls refreshHook, clears the last-page flag and
 * loads again, with isRefresh passed through to onDataLoad.
 */
package com.netease.money.i.common;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.Gson4MapRequest;
import com.netease.money.i.main.setting.account.AccountModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 默认添加到Volley队列
 *
 */
public abstract class AbstractPagedLoader implements PagedLoader<Map<String,Object>>, Response.Listener<Map<String,Object>>, Response.ErrorListener{
	
	/**
	 * 1000*60*30 = 1,800,000 ms, which is thirty minutes.
	 */
	private static final int AUTO_REFRESH_INTERVAL = 1000*60*30; //内容自动刷新间隔
	
	protected Context context;
	
	protected boolean isFirst = false ;
	
	protected List<Map<String,Object>> mData = new ArrayList<Map<String,Object>>();
	
	/**
	 * -1  未初始化
	 * 0读取完成  
	 * 1读取中  
	 * 2读取错误 
	 * 3列表为空
	 */
	private int mState = -1;
	
	private boolean hitLastPage = false; //滚到最后一页？
	
	private PageLoadListener pageLoadListener;

	private boolean isRefresh = false;
	
	private long lastLoadTime = 0;//上次读取的时间
	
	public AbstractPagedLoader(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public void loadNextPage() {
		// The time is stamped only on the first load after creation or a refresh, so
		// needAutoRefresh counts from that load and not from each later page.
		if(mState == -1){
			lastLoadTime = System.currentTimeMillis();
		}
		// Once a subclass sets hitLastPage, further calls do nothing until refresh clears it.
		if(!hitLastPage ){
			// The check and the set happen under one lock, so two overlapping calls cannot both
			// queue a request; the second call returns while the first is loading.
			synchronized (this) {
				if(mState == 1 ) return ;
				mState = 1;
			}
			if(pageLoadListener != null) pageLoadListener.onPageLoading();
			Gson4MapRequest request = new Gson4MapRequest(context, getNextPageUrl(), AccountModel.getCookieHeader(), this, this);
			VolleyUtils.addRequest(request);
		}
	}
	
	protected abstract String getNextPageUrl();
	
	protected abstract void refreshHook();
	
	protected abstract void onDataLoad(Map<String,Object> result,boolean isRefresh);
	
	@Override
	public List<Map<String, Object>> getData() {
		return mData;
	}
	
	@Override
	public int getCount() {
		return mData.size(); 
	}
	
	@Override
	public Map<String, Object> getItem(int position) {
		return mData.get(position);
	}
	
	public boolean isLoadFirst() {
		return this.isFirst;
	}
	
	public boolean isHitLastPage() {
		return hitLastPage;
	}
	
	public void setHitLastPage(boolean hitLastPage) {
		this.hitLastPage = hitLastPage;
	}
	
	public PageLoadListener getPageLoadListener() {
		return pageLoadListener;
	}
	
	@Override
	public void setPageLoadListener(PageLoadListener pageLoadListener) {
		this.pageLoadListener = pageLoadListener;
	}
	
	@Override
	public void refresh() {
		// Ignored while a request is in flight, so a refresh never overlaps a running load.
		if(mState != 1){//1表示正在加载中
			isRefresh = true;
			// Resetting to -1 makes loadNextPage stamp a new lastLoadTime.
			mState = -1;
			refreshHook();
			setHitLastPage(false);
			loadNextPage();
		}
	}
	
	@Override
	public void retry() {
		loadNextPage();
	}
	
	@Override
	public void initState() {
		// Replays the current state to the listener, for example after it has been attached again;
		// state -1 produces no callback.
		if(pageLoadListener == null) return ;
			
		if(mState == 1){
			pageLoadListener.onPageLoading();
		}else if(mState == 2){
			pageLoadListener.onError();
		}else if(mState == 3){
			pageLoadListener.onEmpty();
		}else if(mState == 0 ){
			pageLoadListener.onPageLoaded();
		}
	}
	
	@Override
	public boolean isInit() {
		return mState == -1;
	}
	
	@Override
	public boolean needAutoRefresh() {
		// lastLoadTime starts at 0, so this returns true before the first load.
		return System.currentTimeMillis() - lastLoadTime > AUTO_REFRESH_INTERVAL; 
	}
	
	@Override
	public void clear() {
		mData.clear();
	}
	
	@Override
	public int currentSize() {
		return mData.size();
	}
	
	public int getState() {
		return mState;
	}
	
	public void setState(int mState) {
		this.mState = mState;
	}
	
	@Override
	public void onResponse(Map<String,Object> response) {
		// onDataLoad must update mData before this point, because the state and the callback are
		// chosen from its size afterwards.
		onDataLoad(response, isRefresh);
		if (mData.size() > 0 ) {
			mState = 0 ;
		} else {
			mState = 3 ;
		}
		
		isRefresh = false;
		if (pageLoadListener != null ) {
			if (mData.size() > 0 ) {
				pageLoadListener.onPageLoaded();
			} else {
				pageLoadListener.onEmpty();
			}
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// The error state is what initState reports; retry just calls loadNextPage again.
		mState = 2 ;
		isRefresh = false;
		VolleyUtils.showVolleyError(error);
		if (pageLoadListener != null ) {
			pageLoadListener.onError();
		}
	}
	
}
