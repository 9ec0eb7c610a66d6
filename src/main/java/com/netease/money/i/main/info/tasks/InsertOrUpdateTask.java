/*
 * Saves Information records into the InfoDao cache on a background thread, stamping each one with
 * the task's channel id before writing. One constructor takes a single record and the other takes
 * a list. doInBackground checks the single record first, so the list is used only when no single
 * record was given.
 */
package com.netease.money.i.main.info.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.dao.Information;

import java.util.List;

public class InsertOrUpdateTask extends AsyncTask<Void, Void, Void> {

    Context mContext;

    private boolean needUserInfo = false;//是否需要用户信息
    private long channelId;

    List<Information> mInformations;

    Information mInformation;


    public InsertOrUpdateTask(Context context, long channelId, List<Information> informations) {
        mContext = context;
        this.channelId = channelId;
        mInformations = informations;
    }

    public InsertOrUpdateTask(Context context, Information information, long channelId) {
        this.mContext = context;
        this.mInformation = information;
        this.channelId = channelId;
    }

    public InsertOrUpdateTask setNeedUserInfo(boolean needUserInfo) {
        this.needUserInfo = needUserInfo;
        return this;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (mInformation != null) {
            // The channel id is stored as its decimal string, so 42 becomes "42". insertOrReplace
            // overwrites an existing row rather than adding a duplicate.
            mInformation.setChannelId("" + channelId);
            InfoDao.getInstance().insertOrReplace(mInformation);
        } else {
            for (Information information : mInformations) {
                information.setChannelId("" + channelId);
                InfoDao.getInstance().insertOrReplace(information);
            }
        }
        return null;
    }
}
