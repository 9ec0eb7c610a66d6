/*
 * Holds one entry of the heat and star expert rankings: statistics for one expert plus the nested
 * ExpertInfo that the rows display. Fields are public and also reachable through plain getters and
 * setters. The class is Serializable, so the nested expert is carried along with it.
 */
package com.netease.money.i.stockplus.experts.pojo;

import java.io.Serializable;

public class ExpertHeatAndStarInfo implements Serializable {
    public int id;
    public long statDate;
    public int expertsId;
    public int heatCount;
    /**
     * ExpertListStarAdapter shows this rate cast to int, so only the whole part reaches the
     * screen.
     */
    public float fansGrowthRate;
    public long createtime;

    /**
     * Must be set before a row is bound, because the star adapter calls getters on it without a
     * null check.
     */
    public ExpertInfo experts;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStatDate() {
        return statDate;
    }

    public void setStatDate(long statDate) {
        this.statDate = statDate;
    }

    public int getExpertsId() {
        return expertsId;
    }

    public void setExpertsId(int expertsId) {
        this.expertsId = expertsId;
    }

    public int getHeatCount() {
        return heatCount;
    }

    public void setHeatCount(int heatCount) {
        this.heatCount = heatCount;
    }

    public float getFansGrowthRate() {
        return fansGrowthRate;
    }

    public void setFansGrowthRate(float fansGrowthRate) {
        this.fansGrowthRate = fansGrowthRate;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public ExpertInfo getExperts() {
        return experts;
    }

    public void setExperts(ExpertInfo experts) {
        this.experts = experts;
    }
}
