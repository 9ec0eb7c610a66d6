/*
 * Pairs an expert with its live info and a follow flag stored beside the expert's own isfocus; it
 * has plain Serializable fields with getters and setters and no other logic.
 */
package com.netease.money.i.stockplus.experts.pojo;

import com.netease.money.i.main.live.pojo.ExpertLiveInfo;

import java.io.Serializable;

public class ExpertInLiveInfo implements Serializable {

    public int isfocus;
    public ExpertInfo expertsInfo;
    public ExpertLiveInfo liveInfo;

    public ExpertInfo getExpertsInfo() {
        return expertsInfo;
    }

    public void setExpertsInfo(ExpertInfo expertsInfo) {
        this.expertsInfo = expertsInfo;
    }

    public ExpertLiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(ExpertLiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }
}
