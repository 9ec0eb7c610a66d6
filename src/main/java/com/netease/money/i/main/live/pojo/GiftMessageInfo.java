/*
 * Serializable record of one gift message: which gift, its name and image, the sender uid, the
 * count, the time, the user avatar, the expert nickname and whether this side sent it. Unlike
 * GiftInfo it is not Parcelable, so passing it between Android components relies on Java
 * serialization. Setters for ids, names, count, time and the local flag return this for chaining.
 * The image and nickname setters return void.
 */
package com.netease.money.i.main.live.pojo;

import java.io.Serializable;

public class GiftMessageInfo implements Serializable {

    /**
     * 礼物的id
     */
    private int giftId;

    /**
     * 礼物的名字
     */
    private String giftName;

    /**
     * 礼物的图片
     */
    private String giftImage;

    /**
     * 用户的uid
     */
    private String uid;

    /**
     * 购买礼物的时间
     */
    private long createtime;

    /**
     * 购买礼物的数量
     */
    private int  count;

    /**
     * 用户的头像
     */
    private String userImage;

    /**
     * 专家的昵称
     */
    private String expertsNickName;

    /**
     * 是不是发送端
     */
    private boolean isLocal;



    /**
     * Because isLocal is a boolean, its accessor pair is isLocal/setLocal. setLocal can assign
     * without this. because its parameter is named local.
     */
    public boolean isLocal() {
        return isLocal;
    }

    public GiftMessageInfo setLocal(boolean local) {
        isLocal = local;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public GiftMessageInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public int getGiftId() {
        return giftId;
    }

    public GiftMessageInfo setGiftId(int giftId) {
        this.giftId = giftId;
        return this;
    }

    public String getGiftName() {
        return giftName;
    }

    public GiftMessageInfo setGiftName(String giftName) {
        this.giftName = giftName;
        return this;
    }

    public int getCount() {
        return count;
    }

    public GiftMessageInfo setCount(int count) {
        this.count = count;
        return this;
    }

    public long getCreatetime() {
        return createtime;
    }

    public GiftMessageInfo setCreatetime(long createtime) {
        this.createtime = createtime;
        return this;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getExpertsNickName() {
        return expertsNickName;
    }

    public void setExpertsNickName(String expertsNickName) {
        this.expertsNickName = expertsNickName;
    }

    /**
     * The value only identifies this class's serialized form. Sharing the same number with
     * GiftInfo does not link the two classes.
     */
    private static final long serialVersionUID = 2519195193610949530L;
}
