/*
 * Pairs an ExpertInfo with a focus marker, using setters that return this for chaining. isfocus
 * holds 2 until a setter changes it.
 */
package com.netease.money.i.live.pojo;

import com.netease.money.i.live.experts.pojo.ExpertInfo;

import java.io.Serializable;

/**
 * 专家详情信息
 */
public class ExpertInfoData implements Serializable {

    int isfocus = 2;// 是否关注了此专家
    ExpertInfo expertInfo;   // 专家个人信息

    public int getIsfocus() {
        return isfocus;
    }

    public ExpertInfoData setIsfocus(int mIsfocus) {
        isfocus = mIsfocus;
        return this;
    }

    public ExpertInfo getExpertInfo() {
        return expertInfo;
    }

    public ExpertInfoData setExpertInfo(ExpertInfo mExpertInfo) {
        expertInfo = mExpertInfo;
        return this;
    }
}
