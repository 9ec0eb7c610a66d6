/*
 * Adds a list of T items to the raw BaseData fields; its setter returns this, like the inherited
 * ones.
 */
package com.netease.money.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class BaseDatas<T> extends BaseData implements Serializable{

    private ArrayList<T> datas;
    
    public ArrayList<T> getDatas() {
        return datas;
    }

    public BaseDatas setDatas(ArrayList<T> datas) {
        this.datas = datas;
        return this;
    }
}
