/*
 * Models one expert as read from JSON through Gson annotations and passed around as Serializable:
 * profile and certification text, follow flag, live status, popularity counters and nested live
 * data. Two id fields coexist and getExperts_id picks between them, while equals and hashCode use
 * only the parsed server id. Two live indicators also coexist: isLive drives the text from
 * getLiveState, while platformLiveState is what the list adapters pass on for the play icon. Many
 * setters return this so calls can be chained; the rest return void.
 */
package com.netease.money.i.stockplus.experts.pojo;

import com.google.gson.annotations.SerializedName;
import com.netease.money.i.main.info.pojo.LiveItemMessage;
import com.netease.money.i.main.live.pojo.ExpertLiveInfo;
import com.netease.money.i.main.person.pojo.ExpertFieldInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专家分类-统一Model
 */
public class ExpertInfo implements Serializable {

    /**
     * These numbers match the codes listed beside platformLiveState.
     */
    public static final int STATE_LIVING = 2;
    public static final int STATE_TO_LIVE = 1;
    public static final int STATE_NONE = 0;
    /**
     * ExpertListSaleAdapter compares type with this value to decide whether the V badge shows.
     */
    public static final int TYPE_V = 2;

    /**
     * 服务端id
     */
    @SerializedName("id")
    private long _expertId;
    /**
     * Client-side id, set by the one-argument constructor or by setExperts_id; getExperts_id
     * returns it only while _expertId is 0.
     */
    private long experts_id;
    private String createTime;                  // 添加时间
    private String sex;
    private String desc;                        // 专家描述
    private String nickName;                    // 昵称
    private String company;                     // 公司
    private String image;                       // 专家头像
    private String backgroundImage;
    private String job;                         // 职位(专家头销)
    private String realName;                    // 真实姓名
    private String encodePartner;               // 加密数据
    private String certificationType;           // 专家的从业资质类型
    private String certificationCode;           // 专家的从业资质代码
    private int existingLive;
    private LiveItemMessage recent_message;
    private int state;
    private int type;
    /**
     * 擅长领域
     */
    private ArrayList<ExpertFieldInfo> fields;
    private int selfSupport;// 是否自营标志
    private int isfocus;
    private long recent_message_time;
    /**
     * 粉丝数量
     */
    @SerializedName("fansCount")
    private long fansCount;
    /**
     * 周人气
     */
    private int sevenPopularity;
    /**
     * 加权人气值
     */
    private long weightPopularity;
    /**
     * Explicitly 0 by default; only getIsLive and getLiveState read it.
     */
    private int isLive = 0;
    private int platformLiveState;   // 0:未开直播,1:准备直播,2:正在直播
    private long liveStarttime;
    private long liveEndtime;
    private ExpertLiveInfo liveInfo;

    public ExpertInfo() {

    }

    /**
     * Builds an expert known only by its client id; _expertId stays 0, so getExperts_id returns
     * this value.
     */
    public ExpertInfo(long experts_id) {
        this.experts_id = experts_id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public ExpertInfo setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public int getState() {
        return state;
    }

    public ExpertInfo setState(int state) {
        this.state = state;
        return this;
    }

    public String getSex() {
        return sex;
    }

    public ExpertInfo setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public String getCertificationType() {
        return certificationType;
    }

    public ExpertInfo setCertificationType(String certificationType) {
        this.certificationType = certificationType;
        return this;
    }

    public String getCertificationCode() {
        return certificationCode;
    }

    public ExpertInfo setCertificationCode(String certificationCode) {
        this.certificationCode = certificationCode;
        return this;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public ExpertInfo setIsfocus(int isfocus) {
        this.isfocus = isfocus;
        return this;
    }

    public int getExistingLive() {
        return existingLive;
    }

    public void setExistingLive(int existingLive) {
        this.existingLive = existingLive;
    }

    public int getPlatformLiveState() {
        return platformLiveState;
    }

    public void setPlatformLiveState(int platformLiveState) {
        this.platformLiveState = platformLiveState;
    }

    public String getDesc() {
        return desc;
    }

    public ExpertInfo setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public ExpertInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getCompany() {
        return company;
    }

    public ExpertInfo setCompany(String company) {
        this.company = company;
        return this;
    }

    public int getSelfSupport() {
        return selfSupport;
    }

    public void setSelfSupport(int selfSupport) {
        this.selfSupport = selfSupport;
    }

    public int getIsLive() {
        return isLive;
    }

    /**
     * Maps isLive to display text: 2 or 3 give "直播中" (live), 1 gives "即将直播" (about to go live),
     * and any other value, the default 0 included, gives "没有直播" (no live). It never looks at
     * platformLiveState.
     */
    public String getLiveState() {
        String result = "没有直播";
        if (isLive == 2 || isLive == 3) {
            result = "直播中";
        } else if (isLive == 1) {
            result = "即将直播";
        }
        return result;
    }

    public ExpertInfo setIsLive(int isLive) {
        this.isLive = isLive;
        return this;
    }

    /**
     * The count comes from the JSON key fansCount; the sale and star adapters print it as a
     * decimal string.
     */
    public long getFans() {
        return fansCount;
    }

    public ExpertInfo setFans(long fans) {
        this.fansCount = fans;
        return this;
    }

    public long getWeightPopularity() {
        return weightPopularity;
    }

    public void setWeightPopularity(long weightPopularity) {
        this.weightPopularity = weightPopularity;
    }

    /**
     * The server id wins whenever it is nonzero: parsed with id 7, this returns 7 even if
     * experts_id is 42; built with new ExpertInfo(42) and never parsed, it returns 42. When both
     * are 0 it returns 0.
     */
    public long getExperts_id() {
        return _expertId != 0 ? _expertId : experts_id;
    }

    /**
     * Writes only experts_id, so the result of getExperts_id changes only while _expertId is 0.
     */
    public ExpertInfo setExperts_id(long experts_id) {
        this.experts_id = experts_id;
        return this;
    }

    public String getImage() {
        return image;
    }

    public ExpertInfo setImage(String image) {
        this.image = image;
        return this;
    }

    public String getJob() {
        return job;
    }

    public ExpertInfo setJob(String job) {
        this.job = job;
        return this;
    }

    public String getRealName() {
        return realName;
    }

    public ExpertInfo setRealName(String realName) {
        this.realName = realName;
        return this;
    }

    public long getLiveStarttime() {
        return liveStarttime;
    }

    public void setLiveStarttime(long liveStarttime) {
        this.liveStarttime = liveStarttime;
    }

    public long getLiveEndtime() {
        return liveEndtime;
    }

    public void setLiveEndtime(long liveEndtime) {
        this.liveEndtime = liveEndtime;
    }

    public String getEncodePartner() {
        return encodePartner;
    }

    public ExpertInfo setEncodePartner(String encodePartner) {
        this.encodePartner = encodePartner;
        return this;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object; it is null if
     * never set.
     */
    public ArrayList<ExpertFieldInfo> getFields() {
        return fields;
    }

    public ExpertInfo setFields(ArrayList<ExpertFieldInfo> fields) {
        this.fields = fields;
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ExpertLiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(ExpertLiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public LiveItemMessage getRecent_message() {
        return recent_message;
    }

    public void setRecent_message(LiveItemMessage recent_message) {
        this.recent_message = recent_message;
    }

    public long getRecent_message_time() {
        return recent_message_time;
    }

    public void setRecent_message_time(long recent_message_time) {
        this.recent_message_time = recent_message_time;
    }

    public int getSevenPopularity() {
        return sevenPopularity;
    }

    public void setSevenPopularity(int sevenPopularity) {
        this.sevenPopularity = sevenPopularity;
    }

    /**
     * The text is labelled FollowExpertInfo and lists only some fields; the id shown is
     * experts_id, so it can differ from getExperts_id() once a server id has been parsed.
     */
    @Override
    public String toString() {
        return "FollowExpertInfo{, createTime='" + createTime + '\'' + ", sex='" + sex
                + '\'' + ", desc='" + desc + '\'' + ", nickName='" + nickName + '\'' + ", company='"
                + company + '\'' + ", experts_id=" + experts_id + ", image='" + image + '\''
                + ", job='" + job + '\'' + ", realName='" + realName + '\'' + ", encodePartner='"
                + encodePartner + '\'' + ", fields='" + fields + '\''
                + '}';
    }

    /**
     * Two experts are equal when their parsed server ids match; experts_id, nickname and every
     * other field are ignored, so lookups such as List.indexOf match by that id alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ExpertInfo))
            return false;

        ExpertInfo that = (ExpertInfo) o;

        return _expertId == that._expertId;

    }

    @Override
    public int hashCode() {
        // The returned value depends on _expertId alone, as equals does; the long is folded into
        // an int by XOR-ing its high and low halves.
        return (int) (_expertId ^ (_expertId >>> 32));
    }
}
