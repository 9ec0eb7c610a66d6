package com.netease.money.i.stockplus.pay.pojo;

/**
 * A good paid for with coins: its type and id, how many are bought and the selling partner.
 */
public class PayCoinGood {

    /**
     * The quantity is held as a String, not a number; nothing here checks that it is numeric.
     */
    private int goods_type;
    private String goods_id;
    private String buy_quantity;
    private String partner;

    public int getGoods_type() {
        return goods_type;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getBuy_quantity() {
        return buy_quantity;
    }

    public String getPartner() {
        return partner;
    }
}
