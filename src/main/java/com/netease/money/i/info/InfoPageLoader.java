/*
 * Loads pages of news items for one pack, 20 at a time, and uses the orderNum of the last item as
 * the cursor for the next page. Each response's "data" list is added to mData. The first page can
 * give up its first item as a header through LoadHeadViewCallback. That page's items are cached
 * locally by InsertOrUpdateTask. An empty page marks the end of paging. refreshHook clears the
 * cursor so the next request starts again from the first page.
 */
package com.netease.money.i.info;

import android.content.Context;

import com.netease.money.i.common.AbstractPagedLoader;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.dao.Information;
import com.netease.money.i.main.info.tasks.InsertOrUpdateTask;
import com.netease.money.i.rest.AppAPI;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InfoPageLoader extends AbstractPagedLoader {

	/**
	 * Cursor for the next request. It is null or empty before the first page and after a refresh.
	 */
	private String orderNum;
	private int mPackId;
	private int mPackType;
	public InfoPageLoader(Context context,int packId,int type) {
		super(context);
		mPackId = packId;
        mPackType = type;
	}
	public interface LoadHeadViewCallback{
		public void setHeadViewData(Map<String, Object> headviews);
	}
	 public LoadHeadViewCallback mLoadHeadViewCallback;

	public LoadHeadViewCallback getLoadHeadViewCallback() {
		return mLoadHeadViewCallback;
	}
	public void setLoadHeadViewCallback(
			LoadHeadViewCallback loadHeadViewCallback) {
		this.mLoadHeadViewCallback = loadHeadViewCallback;
	}
	
	@Override
	protected String getNextPageUrl() {
		// No cursor means the first page, and isFirst records that for the base loader.
		if(!StringUtils.hasText(orderNum)){
			isFirst = true;
		} else {
			
			isFirst = false;
		}
		return AppAPI.getInfoList(mPackType, orderNum, 20, null, mPackId);
    }
	
    @SuppressWarnings("unchecked")
	@Override
    protected void onDataLoad(Map<String, Object> data, boolean isRefresh) {
    	// A refresh empties the existing items first, so the new page replaces them rather than
    	// being appended.
    	List<Map<String, Object>> list = ModelUtils.getListMapValue(data, "data");
		if(isRefresh){
			mData.clear();
		}
        if (list != null && list.size() > 0) {

            // The header is taken only while mData is still empty, so only the first item of the
            // first page is removed and later pages keep all their items.
            if(getLoadHeadViewCallback() !=null && mData.size()==0){
    			Map<String, Object> headViewData  =list.remove(0);
    			getLoadHeadViewCallback().setHeadViewData(headViewData);
    		}
    		// Caches the first page's items, after any header was removed, through
    		// InsertOrUpdateTask under this pack id.
    		if(!CollectionUtils.hasElement(mData)){
    			new InsertOrUpdateTask(context,mPackId,toFreeInfo(list)).execute();
    		}
            mData.addAll(list);
            // the header item may have been the only one
            if (list.size() > 0) {
                orderNum = ModelUtils.getStringValue(list.get(list.size() - 1), "orderNum");
            }
        } else {
            // A missing or empty list ends paging; on a refresh the list has already been cleared.
            setHitLastPage(true);
        }
    }

    @Override
    protected void refreshHook() {
        orderNum = null;
        isFirst = true;
    }

    /**
     * Copies title, digest, createTime, orderNum and url from each item into an Information record
     * for the local cache.
     */
    public ArrayList<Information> toFreeInfo(List<Map<String,Object>> lists){
        ArrayList<Information> mInfoList = new ArrayList<Information>();
        for(Map<String,Object> mItem : lists){
            Information mFreeInfo  = new Information();
            mFreeInfo.setTitle(ModelUtils.getStringValue(mItem,"title"));
            mFreeInfo.setDigest(ModelUtils.getStringValue(mItem,"digest"));
            mFreeInfo.setCreateTime(ModelUtils.getStringValue(mItem, "createTime"));
            mFreeInfo.setOrderNum(ModelUtils.getStringValue(mItem,"orderNum"));
            mFreeInfo.setUrl(ModelUtils.getStringValue(mItem, "url"));
            mInfoList.add(mFreeInfo);
        }
        return mInfoList;
    }
}
