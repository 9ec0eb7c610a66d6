/*
 * Serializable tip record built on BaseData. It holds ids, text, state, purchase count, prices,
 * times, expert names, an unread count and a list of view additions. Publish and create times can
 * arrive in two spellings. The getters prefer the lowercase field when it is above 0 and otherwise
 * return the camel-case one. Most setters return this for chaining; a few return void.
 */
package com.netease.money.i.main.live.pojo;

import com.google.gson.annotations.SerializedName;
import com.netease.money.datamodel.BaseData;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertTipInfo extends BaseData implements Serializable {

    /**
     * Two type codes, 1 and 2. Nothing in this class reads them.
     */
    public static final int TYPE_TIP         = 1;
    public static final int TYPE_PACKAGE_TIP = 2;

    private long id;
    private String uid;
    private int goods_type;
    private long experts_id;
    private String title;
    private String subtitle;
    private String content;
    private int state;
    private int buyCnt;
    private int price;
    private int originalPrice;
    private int offlineInfo;
    private long offlineTime;
    private long publishTime;
    private long createTime;

    /**
     * viewid and viewpackageId are plain ints with default 0. getViewpackageId and
     * setViewpackageId chain, while setViewid returns void.
     */
    private int  viewid;
    private int  viewpackageId;
    /**
     * 未读消息数量
     */
    private String unreadCount;
    /**
     * 专家昵称
     */
    private String experts_nickName;

    /**
     * 专家姓名
     */
    @SerializedName(value = "experts_name")
    private String expertName;

    /**
     * 状态描述
     */
    private String stateInfo;


    // 大于 0 时优先于上面对应的时间值
    private long offlinetime = -1l;
    /**
     * Starts at -1 so that the getter falls back to the camel-case field until a positive value is
     * assigned here. publishtime and publishTime are distinct Java fields that differ only in
     * case, and under Gson's default naming each JSON key fills its own field.
     */
    private long publishtime = -1l;
    private long createtime = -1l;


    /**
     * Holds the stored list reference, which is null until set. getViewAdditionList returns that
     * same reference.
     */
    private ArrayList<ExpertTipViewAddition> viewAdditionList;

    public long getId() {
        return id;
    }

    public ExpertTipInfo setId(long id) {
        this.id = id;
        return this;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public ExpertTipInfo setGoods_type(int goods_type) {
        this.goods_type = goods_type;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public ExpertTipInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public int getViewpackageId() {
        return viewpackageId;
    }

    public ExpertTipInfo setViewpackageId(int viewpackageId) {
        this.viewpackageId = viewpackageId;
        return this;
    }

    public long getExperts_id() {
        return experts_id;
    }

    public void setExperts_id(long experts_id) {
        this.experts_id = experts_id;
    }

    public String getTitle() {
        return title;
    }

    public ExpertTipInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ExpertTipInfo setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ExpertTipInfo setContent(String content) {
        this.content = content;
        return this;
    }

    public int getState() {
        return state;
    }

    public ExpertTipInfo setState(int state) {
        this.state = state;
        return this;
    }

    public int getBuyCnt() {
        return buyCnt;
    }

    public ExpertTipInfo setBuyCnt(int buyCnt) {
        this.buyCnt = buyCnt;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public ExpertTipInfo setPrice(int price) {
        this.price = price;
        return this;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getOfflineInfo() {
        return offlineInfo;
    }

    public ExpertTipInfo setOfflineInfo(int offlineInfo) {
        this.offlineInfo = offlineInfo;
        return this;
    }

    public long getOfflineTime() {
        return offlineTime;
    }

    public ExpertTipInfo setOfflineTime(long offlineTime) {
        this.offlineTime = offlineTime;
        return this;
    }

    public long getPublishTime() {
        // Example: with publishtime 1500 and publishTime 1200 this returns 1500. With publishtime
        // at its start value of -1, or at 0, it returns 1200.
        return publishtime>0 ? publishtime : publishTime;
    }

    /**
     * Writes only publishTime. If publishtime is already above 0, getPublishTime keeps returning
     * publishtime, so the value set here is not seen through the getter.
     */
    public ExpertTipInfo setPublishTime(long publishTime) {
        this.publishTime = publishTime;
        return this;
    }

    /**
     * Same rule as getPublishTime. createtime wins only when it is above 0; at -1 or 0 the result
     * comes from createTime.
     */
    public long getCreateTime() {
        return createtime>0 ? createtime : createTime;
    }

    /**
     * Writes only createTime, so while createtime is above 0 this value stays hidden behind it.
     */
    public ExpertTipInfo setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    public ExpertTipInfo setStateInfo(String stateInfo) {
        this.stateInfo = stateInfo;
        return this;
    }

    public int getViewid() {
        return viewid;
    }

    public void setViewid(int viewid) {
        this.viewid = viewid;
    }

    /**
     * The unread count is kept as a String, so callers must parse it before using it in
     * arithmetic.
     */
    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getExperts_nickName() {
        return experts_nickName;
    }

    public void setExperts_nickName(String experts_nickName) {
        this.experts_nickName = experts_nickName;
    }

    public String getExpertName() {
        return expertName;
    }

    public ExpertTipInfo setExpertName(String expertName) {
        this.expertName = expertName;
        return this;
    }

    public ArrayList<ExpertTipViewAddition> getViewAdditionList() {
        return viewAdditionList;
    }

    public void setViewAdditionList(ArrayList<ExpertTipViewAddition> viewAdditionList) {
        this.viewAdditionList = viewAdditionList;
    }

    /**
     * updatetime has a single spelling and no override pair, so its getter returns it as stored.
     */
    private long updatetime;

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
