/*
 * Loads the Information list stored for one channel on a background thread and hands it to an
 * optional listener on the UI thread.
 */
package com.netease.money.i.dao.personal.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.money.i.common.util.tasks.ImplAysncListener;
import com.netease.money.i.controller.InformationController;
import com.netease.money.i.dao.Information;

import java.util.List;

public class QuerryInfosTask extends AsyncTask<Void, Void, List<Information>> {
    private int mChannelId;
     private Context mContext;
     private boolean needUserInfo = false;
    private ImplAysncListener mAysncListener;

    public QuerryInfosTask(int mChannelId, Context context, ImplAysncListener mAysncListener) {
        this.mChannelId = mChannelId;
        this.mContext = context;
        this.mAysncListener = mAysncListener;
    }

    public QuerryInfosTask setNeedUserInfo(boolean needUserInfo) {
        this.needUserInfo = needUserInfo;
        return this;
    }

    @Override
    protected List<Information> doInBackground(Void... params) {

        // The int channel id becomes its decimal string, e.g. 12 becomes "12", the same form
        // InsertOrUpdateTask stamps on records it saves.
        return InformationController.getInstance().getInfoList(""+mChannelId);
    }

    @Override
    protected void onPostExecute(List<Information> informations) {
     // With no listener the loaded list is simply dropped.
     if (null != mAysncListener) {
         mAysncListener.onPostExecute(informations);
     }
    }

}
