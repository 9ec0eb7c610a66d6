/*
 * Converts a stored t_info row into the FreeItemInfo bean that InfoDao.getInfoList returns.
 */
package com.netease.money.i.info.DAO.models;

import com.netease.money.i.info.pojo.FreeItemInfo;

public class BeanSwith {
    public static FreeItemInfo toInfoBean(DBInfoDetail mDbInfo){
        FreeItemInfo mFreeItemInfo = null;
        if (mDbInfo == null) {
            return mFreeItemInfo;
        }
        mFreeItemInfo = new FreeItemInfo();
        // Nine fields are copied, with descrip going to digest and liveID to room ID; name,
        // orderNum, isRead and channelId are not copied.
        mFreeItemInfo.setCreateTime(mDbInfo.getCreateTime()).setDigest(mDbInfo.getDescrip())
                .setImageUrl(mDbInfo.getImageUrl()).setTitle(mDbInfo.getTitle()).setUrl(mDbInfo.getUrl())
                .setSymbol(mDbInfo.getSymbol()).setReplyCount(mDbInfo.getReplyCount())
                .setRoomId(mDbInfo.getLiveID()).setUpdateTime(mDbInfo.getUpdateTime());
       return mFreeItemInfo;
    }
}
