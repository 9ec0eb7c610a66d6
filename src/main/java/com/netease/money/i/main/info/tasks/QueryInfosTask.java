/*
 * Reads the cached Information records for one channel from InfoDao on a background thread, then
 * passes the list to the listener on the UI thread. The channel id goes to the DAO as its decimal
 * string.
 */
package com.netease.money.i.main.info.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.money.i.common.util.tasks.ImplAysncListener;
import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.dao.Information;

import java.util.List;

public class QueryInfosTask extends AsyncTask<Void, Void, List<Information>> {

    private long mChannelId;
    private boolean needUserInfo = false;//是否需要用户信息
    private Context mContext;
    private ImplAysncListener mAysncListener;


    public QueryInfosTask(long channelId, Context context, ImplAysncListener aysncListener) {
        this.mChannelId = channelId;
        this.mContext = context;
        this.mAysncListener = aysncListener;
    }

    public QueryInfosTask setNeedUserInfo(boolean needUserInfo) {
        this.needUserInfo = needUserInfo;
        return this;
    }


    @Override
    protected List<Information> doInBackground(Void... params) {
        return InfoDao.getInstance().getInfoCacheList(mChannelId + "");
    }

    @Override
    protected void onPostExecute(List<Information> informations) {
        // The result is dropped when either the context or the listener is null, so a task built
        // without them only runs the query.
        if (mContext != null && mAysncListener != null) {
            mAysncListener.onPostExecute(informations);
        }
    }


}
