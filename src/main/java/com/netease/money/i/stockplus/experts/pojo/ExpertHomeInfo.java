/*
 * Wraps one row of the expert home list so that rows with different layouts share one model, with
 * infoType choosing the layout. The constructors fill only what each kind of row needs: a type
 * with a title name, a type with an expert, or a type with an expert, live info and a follow flag.
 * Fields that a constructor leaves out stay null, 0 or false.
 */
package com.netease.money.i.stockplus.experts.pojo;

import com.netease.money.i.main.live.pojo.ExpertLiveInfo;

import java.io.Serializable;

/**
 * 专家分类-统一Model
 */
public class ExpertHomeInfo implements Serializable {

    public int infoType;// 用于多种类型的布局
    /**
     * 是否已关注
     */
    public int isfocus;

    public String infoTypeName;

    public ExpertInfo expertsInfo;
    public ExpertLiveInfo liveInfo;

    /**
     * Its getter is isMore() and its setter setMore(), so bean-style tools see a property named
     * "more".
     */
    public boolean isMore;

    public ExpertHomeInfo() {
    }

    public ExpertHomeInfo(int infoType, String infoTypeName) {
        this.infoType = infoType;
        this.infoTypeName = infoTypeName;
    }

    /**
     * The isfocus passed here is stored on this wrapper and is not copied into or read from the
     * expert's own isfocus.
     */
    public ExpertHomeInfo(int infoType, ExpertInfo expertsInfo, ExpertLiveInfo liveInfo, int isfocus) {
        this.infoType = infoType;
        this.expertsInfo = expertsInfo;
        this.liveInfo = liveInfo;
        this.isfocus = isfocus;
    }

    public ExpertHomeInfo(int infoType, ExpertInfo expertsInfo) {
        this.infoType = infoType;
        this.expertsInfo = expertsInfo;
    }

    public String getInfoTypeName() {
        return infoTypeName;
    }

    public void setInfoTypeName(String infoTypeName) {
        this.infoTypeName = infoTypeName;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int type) {
        this.infoType = type;
    }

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

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }
}
