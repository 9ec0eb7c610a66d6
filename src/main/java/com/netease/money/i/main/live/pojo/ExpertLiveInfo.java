/*
 * Serializable record of one expert live session: ids, times, counters, fee and permission fields,
 * prices, and the linked on-demand list and live video. Fields are public and also have accessors,
 * so both routes reach the same data. Most setters return this for chaining. setExperts_id,
 * setPrice, setPrice_vod, setType, setSelfSupport, setVideo_live and setVideo_ondemand return
 * void, so a chain must end at any of them.
 */
package com.netease.money.i.main.live.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertLiveInfo implements Serializable {

    /**
     * IS_FEE and HAVE_PERMISSION are both 1 and CONSUME is 2. Nothing in this class compares
     * fields against them, so callers decide which field each one is checked against.
     */
    public static final int IS_FEE=1;
    public static final int CONSUME = 2;
    public static final int HAVE_PERMISSION = 1;

    /**
     * experts_id is a long here, while LiveHistoryInfo stores it as a String, so copying between
     * the two needs a conversion.
     */
    public long    experts_id;
    public long    live_starttime;
    public long    live_endtime;
    public long    current_time;
    public int     id;
    public int     likes;
    public int     goods_type;
    public int     permission;
    public int     participants;
    /**
     * type is the only field given a non-zero start value. An object whose type is never assigned
     * reports 1, not 0.
     */
    public int     type = 1;//直播的类型
    public int is_fee;
    /**
     * channel is an int here but a String in ExpertAndLiveInfo, so values cannot be assigned
     * across the two types directly.
     */
    public int channel;
    public String  title;
    public String  desc;
    public int price;
    /**
     * selfSupport is placed among the public fields but its accessors sit apart from the rest. It
     * has no constant to compare with in this class.
     */
    public int selfSupport;

    /**录播视频的价格*/
    public int price_vod;

    /**
     * Returns void, unlike most setters here, so it cannot be chained.
     */
    public void setSelfSupport(int selfSupport) {
        this.selfSupport = selfSupport;
    }
    public int getSelfSupport() {
        return selfSupport;
    }


    /**关联的录播课程*/
    public ArrayList<VideoOndemandItemInfo> video_ondemand;

    /**关联的直播课程*/
    public VideoLiveInfo video_live;

    /**
     * Each getter returns the field as stored, with no range check. Times, counts and prices may
     * be any value a writer put there, including negatives.
     */
    public int getId() {
        return id;
    }

    public ExpertLiveInfo setId(int id) {
        this.id = id;
        return this;
    }

    public long getExperts_id() {
        return experts_id;
    }

    public void setExperts_id(long experts_id) {
        this.experts_id = experts_id;
    }

    public long getLive_starttime() {
        return live_starttime;
    }

    public ExpertLiveInfo setLive_starttime(long live_starttime) {
        this.live_starttime = live_starttime;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ExpertLiveInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public ExpertLiveInfo setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public long getLive_endtime() {
        return live_endtime;
    }

    public ExpertLiveInfo setLive_endtime(long live_endtime) {
        this.live_endtime = live_endtime;
        return this;
    }

    public int getIs_fee() {
        return is_fee;
    }

    public ExpertLiveInfo setIs_fee(int is_fee) {
        this.is_fee = is_fee;
        return this;
    }

    public int getLikes() {
        return likes;
    }

    public ExpertLiveInfo setLikes(int likes) {
        this.likes = likes;
        return this;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public ExpertLiveInfo setGoods_type(int goods_type) {
        this.goods_type = goods_type;
        return this;
    }

    public int getPermission() {
        return permission;
    }

    public ExpertLiveInfo setPermission(int permission) {
        this.permission = permission;
        return this;
    }

    public int getChannel() {
        return channel;
    }

    public ExpertLiveInfo setChannel(int channel) {
        this.channel = channel;
        return this;
    }

    public int getParticipants() {
        return participants;
    }

    public ExpertLiveInfo setParticipants(int participants) {
        this.participants = participants;
        return this;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public ExpertLiveInfo setCurrent_time(long current_time) {
        this.current_time = current_time;
        return this;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public VideoLiveInfo getVideo_live() {
        return video_live;
    }

    public void setVideo_live(VideoLiveInfo video_live) {
        this.video_live = video_live;
    }

    /**
     * Returns the stored list itself, not a copy, so changes through it show in this object. It is
     * null until something assigns it.
     */
    public ArrayList<VideoOndemandItemInfo> getVideo_ondemand() {
        return video_ondemand;
    }

    public void setVideo_ondemand(ArrayList<VideoOndemandItemInfo> video_ondemand) {
        this.video_ondemand = video_ondemand;
    }
}
