/*
 * Serializable record of one past live session: its id, expert id, start and end times, title,
 * description, participant and like counts, fee and permission fields, both prices, two share ids,
 * a sale window and a type. Fields are public and also have void setters, so neither route can be
 * chained. The sale window times are Strings while the live times are longs, so comparing the two
 * needs parsing first.
 */
package com.netease.money.i.main.live.pojo;

import java.io.Serializable;

public class LiveHistoryInfo implements Serializable {

    /**
     * 直播的id
     */
    public int id;
    /**
     * 直播专家的id
     */
    public String experts_id;
    /**
     * 直播的开始时间
     */
    public long   live_starttime;
    /**
     * 直播的结束时间
     */
    public long   live_endtime;
    /**
     * 直播的标题
     */
    public String title;
    /**
     * 直播的描述
     */
    public String desc;
    /**
     * 直播的参缺人数
     */
    public int    participants;
    /**
     * 直播的点赞人数
     */
    public int    likes;
    /**
     * 直播是不是可以消费
     */
    public int    is_fee;
    /**
     * 是否有直播权限
     */
    public int    permission;
    /**
     * 视频直播的价格
     */
    public int    price;
    /**
     * 直播分享后的id
     */
    public String encodePartner;
    /**
     * 直播分享后的id
     */
    public String encodeId;
    /**
     * 录播视频的价格
     */
    public int    price_vod;
    /**
     * 视频直播可以消费的开始时间
     */
    public String sale_starttime;
    /**
     * 视频直播可以消费的结束时间
     */
    public String sale_endtime;

    /**
     * type has no doc comment and no constants in this class. setType stores any int as given.
     */
    public int type;


    /**
     * Every getter and setter passes the value through unchanged, with no checks on ranges or
     * nulls.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * experts_id is a String here but a long in ExpertLiveInfo, so moving it between the two needs
     * a conversion. A null or non-numeric string cannot be converted directly.
     */
    public String getExperts_id() {
        return experts_id;
    }

    public void setExperts_id(String experts_id) {
        this.experts_id = experts_id;
    }

    public long getLive_starttime() {
        return live_starttime;
    }

    public void setLive_starttime(long live_starttime) {
        this.live_starttime = live_starttime;
    }

    public long getLive_endtime() {
        return live_endtime;
    }

    public void setLive_endtime(long live_endtime) {
        this.live_endtime = live_endtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getParticipants() {
        return participants;
    }

    public void setParticipants(int participants) {
        this.participants = participants;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIs_fee() {
        return is_fee;
    }

    public void setIs_fee(int is_fee) {
        this.is_fee = is_fee;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice_vod() {
        return price_vod;
    }

    public void setPrice_vod(int price_vod) {
        this.price_vod = price_vod;
    }

    /**
     * sale_starttime and sale_endtime are returned as raw Strings. This class does no parsing and
     * no ordering check between them.
     */
    public String getSale_starttime() {
        return sale_starttime;
    }

    public void setSale_starttime(String sale_starttime) {
        this.sale_starttime = sale_starttime;
    }

    public String getSale_endtime() {
        return sale_endtime;
    }

    public void setSale_endtime(String sale_endtime) {
        this.sale_endtime = sale_endtime;
    }

    /**
     * encodePartner and encodeId carry the same doc text but are separate fields, each with its
     * own accessor pair.
     */
    public String getEncodePartner() {
        return encodePartner;
    }

    public void setEncodePartner(String encodePartner) {
        this.encodePartner = encodePartner;
    }

    public String getEncodeId() {
        return encodeId;
    }

    public void setEncodeId(String encodeId) {
        this.encodeId = encodeId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * permission is a plain int that is stored and returned as set. This class defines no constant
     * to compare it against.
     */
    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }
}
