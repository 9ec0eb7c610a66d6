package com.netease.money.i.main.person.pojo;

import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;

import java.io.Serializable;

/**
 * One service the user bought (service/my_service_list.json): the goods and the expert who gives it.
 */
public class MyService implements Serializable {

    /**
     * goods_id is a String here, while ExpertTipsPackageMonth keeps its goods_id as a long.
     */
    private String goods_id;
    private String goods_info;
    private ExpertInfo expertsInfo;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_info() {
        return goods_info;
    }

    public ExpertInfo getExpertsInfo() {
        return expertsInfo;
    }
}
