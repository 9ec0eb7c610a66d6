/*
 * Serializable payload of the expert-detail requests in LivePresent. It pairs an ExpertInfo with
 * an ExpertPkgInfo and a focus flag. Its setters for expertInfo and isfocus return this so they
 * can be chained.
 */
package com.netease.money.i.main.live.pojo;

import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;

import java.io.Serializable;

public class ExpertInfoData implements Serializable {

    /**
     * The five live-state codes run from 0 to 4. Nothing in this class reads or stores them.
     */
    public static final int NO_LIVE        = 0;
    public static final int WAIT_LIVE      = 1;
    public static final int IN_LIVE        = 2;
    public static final int IN_VIDEOLIVE   = 3;
    public static final int LIVE_END = 4;

    ExpertInfo expertInfo;

    /**
     * pkg is public and also has accessors, so both routes change the same field.
     */
    public ExpertPkgInfo pkg;

    /**
     * Starts at 2 when no value is ever assigned.
     */
    int isfocus = 2;

    public int getIsfocus() {
        return isfocus;
    }

    public ExpertInfoData setIsfocus(int isfocus) {
        this.isfocus = isfocus;
        return this;
    }

    public ExpertInfo getExpertInfo() {
        return expertInfo;
    }

    public ExpertInfoData setExpertInfo(ExpertInfo expertInfo) {
        this.expertInfo = expertInfo;
        return this;
    }

    public ExpertPkgInfo getPkg() {
        return pkg;
    }

    public void setPkg(ExpertPkgInfo pkg) {
        this.pkg = pkg;
    }
}
