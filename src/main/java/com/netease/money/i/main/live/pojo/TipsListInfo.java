/*
 * Extends BaseData with a list of ExpertTipInfo entries, exposed only through a getter.
 */
package com.netease.money.i.main.live.pojo;

import com.netease.money.datamodel.BaseData;

import java.util.ArrayList;

public class TipsListInfo extends BaseData{
    private ArrayList<ExpertTipInfo> datas;

    public ArrayList<ExpertTipInfo> getDatas() {
        return datas;
    }
}
