/*
 * Carries a list of MyService items alongside whatever BaseData holds.
 */
package com.netease.money.i.main.person.pojo.list;

import com.netease.money.datamodel.BaseData;
import com.netease.money.i.main.person.pojo.MyService;

import java.util.ArrayList;

public class MyServiceListInfo extends BaseData {
    /**
     * Null until setDatas runs; the setter keeps the caller's list reference, not a copy.
     */
    private ArrayList<MyService> datas;
    public ArrayList<MyService> getDatas() {
        return datas;
    }
    public void setDatas(ArrayList<MyService> datas) {
        this.datas = datas;
    }

}
