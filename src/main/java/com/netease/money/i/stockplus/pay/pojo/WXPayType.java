/*
 * A Serializable pair of a purchase-kind code and a prepay id, held in two public fields that the
 * one constructor fills.
 */
package com.netease.money.i.stockplus.pay.pojo;

import java.io.Serializable;

public class WXPayType implements Serializable{
    //是金币充值还是购买
    public int buyGoodsType;
    public String prepayid;

    public WXPayType(int buyGoodsType, String prepayid) {
        this.buyGoodsType = buyGoodsType;
        this.prepayid = prepayid;
    }
}
