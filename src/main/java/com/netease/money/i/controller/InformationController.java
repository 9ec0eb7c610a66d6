/*
 * Tracks news items and whether each has been read, in a local table keyed by a document id. The
 * id is derived from an item's URL when the item is stored, and read status is later looked up or
 * set by that id. Marking an item as read happens on a background thread.
 */
package com.netease.money.i.controller;

import com.netease.money.base.BaseController;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.dao.DBManager;
import com.netease.money.i.dao.Information;
import com.netease.money.i.dao.InformationDao;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.StringUtils;

import java.util.List;

public class InformationController extends BaseController{

    private static InformationController instance;

    public static InformationController getInstance() {
        if (instance == null)
            instance = new InformationController();
        return instance;
    }

    /**
     * An id with no stored row reads as unread.
     */
    public boolean isReaded(String docId) {
        Information info = getInformationDao().load(docId);
        return info != null ? info.isRead() : false;
    }

    public boolean isReaded(Information mItemInfo) {
        Information info = getInformationDao().load(mItemInfo.getDocId());
        return info != null && info.isRead();
    }

    /**
     * The document id is computed from the URL and written onto the passed object before saving;
     * if that throws, the exception is only logged and nothing is stored.
     */
    public void insertOrReplace(Information mInformation) {
        String url = mInformation.getUrl();
        String docId = null;
        try {
            docId = StringUtils.subDocId(url);
            mInformation.setDocId(docId);
            getInformationDao().insertOrReplace(mInformation);
        }catch (Exception e) {
            LayzLog.e(e, "");
        }
    }

    public List<Information> getInfoList(String channel) {
        return getInformationDao().queryBuilder().where(InformationDao.Properties.ChannelId.eq(channel)).list();
    }

    public void setReaded(Information mInfo) {
        setReaded(mInfo.getDocId());
    }

    private InformationDao getInformationDao() {
        return DBManager.getInstance().getDaoSession().getInformationDao();
    }

    /**
     * Runs asynchronously, so an isReaded call made straight afterwards may still return false;
     * ids with no stored row are ignored.
     */
    public void setReaded(final String id){
        IMoneyApp.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Information mInfo = getInformationDao().load(id);
                if (mInfo != null) {
                    mInfo.setIsRead(true);
                    getInformationDao().update(mInfo);
                }
            }
        });
    }
}
