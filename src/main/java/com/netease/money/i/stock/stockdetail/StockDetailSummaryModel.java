/*
 * Key strings for the summary response. DATA is the top-level key whose value is the list of entry
 * maps, and the other keys are read inside those entries.
 */
package com.netease.money.i.stock.stockdetail;

/**
 * 公司简介model
 */
public class StockDetailSummaryModel {
    /**
     * Read by onSuccess to get the list stored in mList.
     */
    public static final String DATA = "data";
    public static final String GONG_SI_QUAN_CHENG = "GONG_SI_QUAN_CHENG";// 公司全称
    public static final String ZHU_CE_ZI_BEN = "ZHU_CE_ZI_BEN";// 注册资本
    public static final String HANG_YE = "HANG_YE";// 所属行业
    /**
     * The company's own region in entry 0, shown as belongsRegion; region income rows use the
     * DI_YU_* keys below.
     */
    public static final String DI_YU = "DI_YU";
    public static final String ZHU_YING_YE_WU = "ZHU_YING_YE_WU";// 主要业务
    public static final String CHAN_PIN_MING_CHENG = "CHAN_PIN_MING_CHENG";//产品
    /**
     * Share values under the ZHAN_BI keys are on a 0-100 scale; the adapter divides them by 100
     * before formatting.
     */
    public static final String CHAN_PIN_ZHAN_BI = "CHAN_PIN_ZHAN_BI";
    public static final String CHAN_PIN_SHOU_RU = "CHAN_PIN_SHOU_RU";
    public static final String HANG_YE_MING_CHENG = "HANG_YE_MING_CHENG";//行业
    public static final String HANG_YE_ZHAN_BI = "HANG_YE_ZHAN_BI";
    public static final String HANG_YE_SHOU_RU = "HANG_YE_SHOU_RU";
    public static final String DI_YU_MING_CHENG = "DI_YU_MING_CHENG";//地区
    public static final String DI_YU_ZHAN_BI = "DI_YU_ZHAN_BI";
    public static final String DI_YU_SHOU_RU = "DI_YU_SHOU_RU";

}
