/*
 * Keeps one data-access object per user key and sends every read and write through that key's
 * UserInfoDatabase. News rows in t_info are matched by URL plus channel ID. insertOrUpData looks
 * for a match and then calls update or insert, isReaded and markReaded test and set the read flag
 * on the same pair, and getInfoList turns a channel's rows into beans through BeanSwith. Favourite
 * rows in t_fav are matched by URL alone through insertOrUpFav, has, insertFav, updateFav and
 * deleteFav. The constructor is private, so instances come only from getInstance, which caches
 * them in a shared static map.
 */
package com.netease.money.i.info.DAO.databases;

import android.content.Context;
import android.database.Cursor;

import com.netease.money.i.IMoneyApp;
import com.netease.money.i.common.util.DBUserUtils;
import com.netease.money.i.info.DAO.models.BeanSwith;
import com.netease.money.i.info.DAO.models.DBFavInfo;
import com.netease.money.i.info.DAO.models.DBInfoDetail;
import com.netease.money.i.dao.FavOrNotice;
import com.netease.money.i.info.pojo.FreeItemInfo;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.sql.Delete;
import com.yahoo.squidb.sql.Insert;
import com.yahoo.squidb.sql.Order;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InfoDao {
    /**
     * User key for instances not tied to the signed-in user. UserInfoDatabase also falls back to
     * it for an id with no text, and for this key it declares only the t_info table.
     */
    public static final String DEFAULT = "Anonymous";

    /**
     * Database for this instance's user key; every query and statement below goes through it, and
     * tryExecStatement supplies the boolean results.
     */
    private UserInfoDatabase mInfoDatabase;
    private Context mContext;
    private String userId;

    /**
     * Process-wide cache from user key to instance, read and filled only inside getInstance's
     * class lock. Entries are never removed, so each key keeps one database object for the life of
     * the process.
     */
    private static Map<String, InfoDao> mUserMap = new HashMap<String, InfoDao>();

    /**
     * Only the application context reaches UserInfoDatabase, so the cached instance keeps no
     * reference to the caller's own context; with a null context the app singleton is used
     * instead.
     */
    private InfoDao(String mUserId, Context context) {
        userId = mUserId;
        Context mAppContext = null;
        if (context != null) {
            mAppContext = context.getApplicationContext();
        } else {
            mAppContext = IMoneyApp.getInstance();
        }
        mInfoDatabase = new UserInfoDatabase(mAppContext, mUserId);
    }

    /**
     * 添加或更新数据
     */
    public boolean insertOrUpData(FreeItemInfo mInfo, String mChannelID) {
        boolean mSuccess = false;
        // The existence check matches on URL and channel, the same rows that update filters by.
        Query mQuery = Query.select(DBInfoDetail.TITLE).from(DBInfoDetail.TABLE)
                .where(DBInfoDetail.URL.eq(mInfo.getUrl())
                        .and(DBInfoDetail.CHANNEL_ID.eq(mChannelID)));
        SquidCursor<DBInfoDetail> mCursor = mInfoDatabase.query(DBInfoDetail.class, mQuery);
        // With no cursor, mSuccess stays false and nothing is written.
        if (mCursor != null) {
            Cursor msqlCursor = mCursor.getCursor();
            if (msqlCursor != null)
                msqlCursor.moveToFirst();

            // Any count above zero chooses update, which then rewrites every row with this URL and
            // channel; zero rows chooses insert. The cursor is closed first, so the lookup is
            // finished before the write runs.
            if (msqlCursor.getCount() > 0) {// 修改
                msqlCursor.close();
                mSuccess = update(mInfo, mChannelID);
            } else {// 插入
                msqlCursor.close();
                mSuccess = insert(mInfo, mChannelID);
            }
        }
        return mSuccess;
    }

    /**
     * 更新
     */
    public boolean update(FreeItemInfo mInfo, String mChannelID) {
        // Non-live items store an empty live ID, so an update also clears a room ID saved earlier
        // for the same URL and channel.
        String liveId = "";
        if(mInfo.isLive()){
            liveId = mInfo.getRoomId();
        }
        // Rewrites the content columns from the bean but leaves IS_READ and CHANNEL_ID alone, so a
        // refreshed item keeps its read state. URL is set to the same value it is filtered on, so
        // the key pair does not change.
        return mInfoDatabase
                .tryExecStatement(
                        Update.table(DBInfoDetail.TABLE)
                                .set(DBInfoDetail.TITLE, mInfo.getTitle()).set(DBInfoDetail.DESCRIP, mInfo.getDigest())
                                .set(DBInfoDetail.ORDER_NUM, mInfo.getOrderNum()).set(DBInfoDetail.SYMBOL, mInfo.getSymbol())
                                .set(DBInfoDetail.NAME, mInfo.getName()).set(DBInfoDetail.UPDATE_TIME, mInfo.getUpdateTime())
                                .set(DBInfoDetail.URL, mInfo.getUrl()).set(DBInfoDetail.CREATE_TIME, mInfo.getCreateTime())
                                .set(DBInfoDetail.IMAGE_URL, mInfo.getImageUrl()).set(DBInfoDetail.REPLY_COUNT, mInfo.getReplyCount())
                                .set(DBInfoDetail.LIVE_I_D, liveId).
                                where(DBInfoDetail.URL.eq(mInfo.getUrl())
                                        .and(DBInfoDetail.CHANNEL_ID.eq(mChannelID))));
    }

    /**
     * 插入
     */
    public boolean insert(FreeItemInfo mInfo, String channel) {
        String liveId = "";
        if(mInfo.isLive()){
            liveId = mInfo.getRoomId();
        }
        // Columns and values are positional and must stay in the same order, thirteen each. The
        // read flag comes from the bean, and ID is left to autoincrement.
        return mInfoDatabase.tryExecStatement(Insert.into(DBInfoDetail.TABLE)
                .columns(DBInfoDetail.TITLE, DBInfoDetail.DESCRIP, DBInfoDetail.ORDER_NUM,
                        DBInfoDetail.SYMBOL, DBInfoDetail.NAME, DBInfoDetail.UPDATE_TIME,
                        DBInfoDetail.URL, DBInfoDetail.CREATE_TIME, DBInfoDetail.IMAGE_URL,
                        DBInfoDetail.REPLY_COUNT, DBInfoDetail.IS_READ, DBInfoDetail.LIVE_I_D, DBInfoDetail.CHANNEL_ID)
                .values(mInfo.getTitle(), mInfo.getDigest(), mInfo.getOrderNum(),
                        mInfo.getSymbol(), mInfo.getName(), mInfo.getUpdateTime(), mInfo.getUrl(),
                        mInfo.getCreateTime(), mInfo.getImageUrl(), mInfo.getReplyCount(), mInfo.isReaded(),
                        liveId, channel));
    }


    /**
     * 是否已读
     */
    public boolean isReaded(FreeItemInfo mInfo, String mChannelID) {
        boolean isRead = false;
        // Adding IS_READ = true means a stored but unread row counts as not read, the same as a
        // row that is absent.
        Query mQuery = Query.select(DBInfoDetail.TITLE).from(DBInfoDetail.TABLE)
                .where(DBInfoDetail.URL.eq(mInfo.getUrl())
                        .and(DBInfoDetail.CHANNEL_ID.eq(mChannelID)).and(DBInfoDetail.IS_READ.eq(true)));
        SquidCursor<DBInfoDetail> mCursor = mInfoDatabase.query(DBInfoDetail.class, mQuery);
        Cursor msqlCursor = mCursor.getCursor();

        if (msqlCursor != null) {
            msqlCursor.moveToFirst();
        }
        // The count is taken before closing. For example, one matching read row gives 1 and so
        // true; no rows gives false.
        int count = msqlCursor.getCount();
        if (!msqlCursor.isClosed()) {
            msqlCursor.close();
        }
        if (count > 0) {
            isRead = true;
        }
        return isRead;
    }

    /**
     * 标记为已读
     */
    public boolean markReaded(FreeItemInfo mInfo, String mChannelID) {
        // Only flips the flag on rows already stored for this URL and channel. An item that was
        // never inserted gains no row here, so isReaded reports it as read only after
        // insertOrUpData or insert has stored it.
        return mInfoDatabase.tryExecStatement(Update.table(DBInfoDetail.TABLE)
                .set(DBInfoDetail.IS_READ, true).where(DBInfoDetail.URL.eq(mInfo.getUrl())
                        .and(DBInfoDetail.CHANNEL_ID.eq(mChannelID))));
    }


    /**
     * 获取用户对应的实例（未关联用户时使用匿名库）
     */
    public static InfoDao getInstance(boolean isRelatedMe, Context context) {
        // The class lock makes the lookup and the insert into mUserMap one step, so two threads
        // asking for the same key get the same instance.
        synchronized (InfoDao.class) {
            // With isRelatedMe false, every caller shares the DEFAULT key, whatever user is signed
            // in.
            String userId = DEFAULT;
            if (isRelatedMe) {
                userId = DBUserUtils.getUserId(context);
            }
            InfoDao mInfoDao = null;
            if (mUserMap.containsKey(userId)) {
                mInfoDao = mUserMap.get(userId);
            } else {
                mInfoDao = new InfoDao(userId, context);
                mUserMap.put(userId, mInfoDao);
            }
            return mInfoDao;
        }
    }

    
    /**
     * 获取数据列表
     */
    public ArrayList<FreeItemInfo> getInfoList(String mChannelID) {
        // Ascending update time puts the oldest item first; rows with update times 100 and 200
        // come back as 100 then 200.
        Query mQuery = Query.select()
                .from(DBInfoDetail.TABLE).where(DBInfoDetail.CHANNEL_ID.eq(mChannelID))
                .orderBy(Order.asc(DBInfoDetail.UPDATE_TIME));
        SquidCursor<DBInfoDetail> mCursor = mInfoDatabase.query(DBInfoDetail.class, mQuery);
        ArrayList<FreeItemInfo> freeItemInfos = new ArrayList<FreeItemInfo>();
        // Each row is read into a fresh model and converted. A null result from BeanSwith, which
        // only happens for null input, is skipped.
        while (mCursor.moveToNext()) {
            DBInfoDetail mInfoDetail = new DBInfoDetail(mCursor);
            FreeItemInfo mInfo = BeanSwith.toInfoBean(mInfoDetail);
            if (mInfo != null) {
                freeItemInfos.add(mInfo);
            }
        }
        // The cursor is closed after the loop, so the list holds plain beans with no link to the
        // database.
        mCursor.close();
        return freeItemInfos;
    }

    /**********************************************************************/
    /*******************************fav/notice*******************************/
    /**********************************************************************/
    /**
     * 添加或更新数据
     */
    public boolean insertOrUpFav(FavOrNotice mInfo) {
        boolean mSuccess = false;
        // Favourites are matched by URL alone, unlike news rows, which also need the channel.
        Query mQuery = Query.select(DBFavInfo.URL).from(DBFavInfo.TABLE)
                .where(DBFavInfo.URL.eq(mInfo.getUrl()));
        SquidCursor<DBFavInfo> mCursor = mInfoDatabase.query(DBFavInfo.class, mQuery);
        if (mCursor != null) {
            Cursor msqlCursor = mCursor.getCursor();
            if (msqlCursor != null)
                msqlCursor.moveToFirst();

            if (msqlCursor.getCount() > 0) {// 修改
                msqlCursor.close();
                mSuccess = updateFav(mInfo);
            } else {// 插入
                msqlCursor.close();
                mSuccess = insertFav(mInfo);
            }
        }
        return mSuccess;
    }

    /**
     * Reports whether any favourite row stores this exact URL; a missing cursor gives false.
     */
    public boolean has(String url){
        boolean found = false;
        Query mQuery = Query.select(DBFavInfo.URL).from(DBFavInfo.TABLE)
                .where(DBFavInfo.URL.eq(url));
        SquidCursor<DBFavInfo> mCursor = mInfoDatabase.query(DBFavInfo.class, mQuery);
        if (mCursor != null) {
            Cursor msqlCursor = mCursor.getCursor();
            if (msqlCursor != null)
                msqlCursor.moveToFirst();
            if (msqlCursor.getCount() > 0) {
                found = true;
                msqlCursor.close();
            } else {
                msqlCursor.close();
            }
        }
        return found;
    }
    /**
     * 插入
     */
    public boolean insertFav(FavOrNotice mInfo) {
        // ORDER_NUM is not written, so it stays null on a new row, while ID autoincrements.
        return mInfoDatabase.tryExecStatement(Insert.into(DBFavInfo.TABLE)
                .columns(DBFavInfo.TITLE, DBFavInfo.URL, DBFavInfo.TYPE, DBFavInfo.CREATE_TIME)
                .values(mInfo.getTitle(), mInfo.getUrl(), mInfo.getType(), mInfo.getCreateTime()));
    }
    
    /**
     * 更新
     */
    public boolean updateFav(FavOrNotice mInfo) {
        // Filters and sets on the same URL, so every row with this URL takes the new title, type
        // and time while the URL stays the same.
        return mInfoDatabase.tryExecStatement(Update.table(DBFavInfo.TABLE)
                .set(DBFavInfo.TITLE, mInfo.getTitle())
                .set(DBFavInfo.URL, mInfo.getUrl())
                .set(DBFavInfo.TYPE, mInfo.getType())
                .set(DBFavInfo.CREATE_TIME, mInfo.getCreateTime())
                .
                where(DBFavInfo.URL.eq(mInfo.getUrl())));
    }
    
    /**
     * Removes every favourite row with this URL; a URL with no row deletes nothing.
     */
    public boolean deleteFav(String url){
        return mInfoDatabase.tryExecStatement(Delete.from(DBFavInfo.TABLE).where(DBFavInfo.URL.eq(url)));
    }
    
}
