/*
 * Serializable record of a sale entry: goods type text, a count, sale and trade prices kept as
 * int, an expert id and a nested ExpertInfo. Fields are public and also exposed through plain
 * getters and setters, so both access paths read and write the same value.
 */
package com.netease.money.i.stockplus.experts.pojo;

import java.io.Serializable;

public class ExpertSaleInfo implements Serializable {
    public int id;
    public int expertsId;
    public String goodsTypeInfo;
    public int goodsCount;
    public int goodsSalePrice;
    public int tradePrice;
    /**
     * Nested expert object; nothing here ties it to expertsId, so the two are set independently.
     */
    public ExpertInfo experts;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getExpertsId() {
        return expertsId;
    }

    public void setExpertsId(int expertsId) {
        this.expertsId = expertsId;
    }

    public String getGoodsTypeInfo() {
        return goodsTypeInfo;
    }

    public void setGoodsTypeInfo(String goodsTypeInfo) {
        this.goodsTypeInfo = goodsTypeInfo;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getGoodsSalePrice() {
        return goodsSalePrice;
    }

    public void setGoodsSalePrice(int goodsSalePrice) {
        this.goodsSalePrice = goodsSalePrice;
    }

    public int getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(int tradePrice) {
        this.tradePrice = tradePrice;
    }

    public ExpertInfo getExperts() {
        return experts;
    }

    public void setExperts(ExpertInfo experts) {
        this.experts = experts;
    }
}
