/*
 * Carries a list of ExpertInfo in datas on top of BaseData; unlike ExpertListData, its setter
 * returns nothing.
 */
package com.netease.money.i.stockplus.experts.pojo;

import com.netease.money.datamodel.BaseData;

import java.util.ArrayList;

public class ExpertListDataWithMessage extends BaseData {

    private ArrayList<ExpertInfo> datas;

    public ArrayList<ExpertInfo> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<ExpertInfo> datas) {
        this.datas = datas;
    }
}
