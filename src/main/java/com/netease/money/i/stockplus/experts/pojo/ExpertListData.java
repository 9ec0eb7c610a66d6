/*
 * Data object that adds a list of ExpertInfo to the BaseData fields. setExperts returns the same
 * instance so calls can be chained, and toString appends the inherited BaseData text.
 */
package com.netease.money.i.stockplus.experts.pojo;

import com.netease.money.datamodel.BaseData;

import java.util.ArrayList;

public class ExpertListData extends BaseData{
    private ArrayList<ExpertInfo> experts;

    public ArrayList<ExpertInfo> getExperts() {
        return experts;
    }

    public ExpertListData setExperts(ArrayList<ExpertInfo> experts) {
        this.experts = experts;
        return this;
    }

    @Override
    public String toString() {
        return "ExpertListData{" +
                "experts=" + experts +
                "} " + super.toString();
    }
}
