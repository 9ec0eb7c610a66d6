/*
 * Serializable timing and type record for a live session: start, end and current time, plus a
 * type. Fields are private and reached only through void accessors.
 */
package com.netease.money.i.main.live.pojo;

import java.io.Serializable;

public class LiveInfo implements Serializable {

    /**
     * Three type codes, 1 to 3. setType does not restrict the field to them, so any int is stored
     * and returned.
     */
    public final static int LIVE_IMAGE_TEXT            = 1;
    public final static int LIVE_VIDEO                 = 2;
    public final static int LIVE_IMAGE_TEXT_WITH_VIDEO = 3;
    /**
     * 直播的开始时间
     */
    private long            live_starttime;

    /**
     * 直播的结束时间
     */
    private long            live_endtime;

    /**
     * 当前时间
     */
    private long            current_time;

    /**
     * 直播的类型
     */
    private int             type;

    /**
     * Each time is returned as stored. This class does not compare start, end and current time to
     * derive a live state.
     */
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

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
