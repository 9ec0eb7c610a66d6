/*
 * Saves Information records off the main thread through InformationController, either one record
 * or a whole list. Before each write it stamps the record with the task's channel id. The
 * constructor used decides the mode, and the task reports nothing back when it ends.
 */
package com.netease.money.i.dao.personal.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.money.i.controller.InformationController;
import com.netease.money.i.dao.Information;

import java.util.List;

public class InsertOrUpdateTask extends AsyncTask<Void, Void, Void>{

    List<Information> mInformations;
    Information mInformation;

    private int channelId;
    Context mContext;

    private boolean needUserInfo = false;

    /**
     * Batch mode: the list must be non-null, because doInBackground iterates it whenever no single
     * record was given.
     */
    public InsertOrUpdateTask(Context context,int mChannelId ,List<Information> mInformations) {
        this.mContext = context;
        this.channelId = mChannelId;
        this.mInformations = mInformations;
    };

    public InsertOrUpdateTask(Context context, Information mInformation,int mChannelId) {
        this.mContext = context;
        this.mInformation = mInformation;
        this.channelId = mChannelId;

    }

    public InsertOrUpdateTask setNeedUserInfo(boolean needUserInfo) {
        this.needUserInfo = needUserInfo;
        return this;
    }


    @Override
    protected Void doInBackground(Void... params) {

        // The single-record constructor leaves the list null and the list constructor leaves this
        // null, so this check picks the mode.
        if (null != mInformation) {
            mInformation.setChannelId(""+channelId);
            InformationController.getInstance().insertOrReplace(mInformation);
        }else {
            for (Information mItemInfo : mInformations){
                // The channel is overwritten as a decimal string, e.g. 7 becomes "7", and
                // insertOrReplace then stores each item under it.
                mItemInfo.setChannelId(""+channelId);
                InformationController.getInstance().insertOrReplace(mItemInfo);
            }

        }

        return null;
    }
}
