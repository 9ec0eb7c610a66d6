/*
 * Flat Serializable record of one live session: its times, text, counters and prices, plus the
 * linked on-demand video list and live video. All fields are public and have no accessors, so code
 * reads and writes them directly.
 */
package com.netease.money.i.main.live.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertAndLiveInfo implements Serializable {
    public long    live_starttime;
    public long    live_endtime;
    public long    current_time;
    public String  title;
    public String  desc;
    public int     id;
    public int     participants;
    public int     likes;
    public int     goods_type;
    public int     type;
    /**
     * price and price_vod are separate values; the doc elsewhere in this package ties price_vod to
     * the recorded video.
     */
    public int     price;
    public int     price_vod;
    public int     is_fee;
    public String  channel;
    public int     permission;
    /**关联的录播课程*/
    public ArrayList<VideoOndemandItemInfo> video_ondemand;
    /**关联的直播课程*/
    public VideoLiveInfo video_live;

}
