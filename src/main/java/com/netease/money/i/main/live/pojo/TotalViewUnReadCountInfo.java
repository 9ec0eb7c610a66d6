package com.netease.money.i.main.live.pojo;

import com.netease.money.datamodel.BaseData;

/**
 * How many of the user's tips (views) are still unread.
 */
public class TotalViewUnReadCountInfo extends BaseData {

    /**
     * Stays 0 when the answer carries no count.
     */
    private int count;

    public int getCount() {
        return count;
    }
}
