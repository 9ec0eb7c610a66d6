package com.netease.money.i.main.live.pojo;

import java.io.Serializable;

/**
 * One choice of months in an expert's tips package: its price and original price in fen, and the
 * text shown on its button.
 */
public class ExpertTipsPackageMonth implements Serializable {

    private long id;
    private long packageId;
    private int month;
    /**
     * Prices are in fen, so 9900 shows as 99.00 yuan; originalPrice uses the same unit.
     */
    private int price;
    private int originalPrice;
    private String title;
    private int goods_type;
    private long goods_id;
    private int buy_quantity;

    public long getId() {
        return id;
    }

    public int getMonth() {
        return month;
    }

    public int getPrice() {
        return price;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public String getMonthDesc() {
        // For example, month 3 gives "3个月".
        return month + "个月";
    }

    public String getTitle() {
        return title;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public long getGoods_id() {
        return goods_id;
    }

    public int getBuy_quantity() {
        return buy_quantity;
    }
}
