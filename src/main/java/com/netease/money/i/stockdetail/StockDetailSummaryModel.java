/*
 * Keys for reading the summary data maps. DATA names the list inside the argument map, and the
 * company-profile keys are read from that list's first entry. Each income group has a name key, a
 * share key and an amount key, and their values are parallel lists.
 */
package com.netease.money.i.stockdetail;

/**
 * model：个股详情——概述
 */
public class StockDetailSummaryModel {
    /**
     * Key of the list of maps that StockDetailSummaryFragment reads from its argument map.
     */
    public static final String DATA = "data";

    //------公司概况------
    public static final String GONG_SI_QUAN_CHENG = "GONG_SI_QUAN_CHENG"; // 公司全称
    public static final String ZHU_CE_ZI_BEN = "ZHU_CE_ZI_BEN"; // 注册资本
    public static final String HANG_YE = "HANG_YE"; // 所属行业
    public static final String DI_YU = "DI_YU"; // 所属地区
    public static final String ZHU_YING_YE_WU = "ZHU_YING_YE_WU"; // 主营业务

    //------主营业务收入结构------
    //主营业务收入结构-产品收入
    public static final String CHAN_PIN_MING_CHENG = "CHAN_PIN_MING_CHENG";  //产品名称
    /**
     * The fragment casts each element stored under a share key to Double.
     */
    public static final String CHAN_PIN_ZHAN_BI = "CHAN_PIN_ZHAN_BI";        //产品占比
    public static final String CHAN_PIN_SHOU_RU = "CHAN_PIN_SHOU_RU";  //产品收入

    //主营业务收入结构-行业收入
    public static final String HANG_YE_MING_CHENG = "HANG_YE_MING_CHENG";  //行业名称
    public static final String HANG_YE_ZHAN_BI = "HANG_YE_ZHAN_BI";          //行业占比
    public static final String HANG_YE_SHOU_RU = "HANG_YE_SHOU_RU";  //行业收入

    //主营业务收入结构-地域收入
    public static final String DI_YU_MING_CHENG = "DI_YU_MING_CHENG";  //地域名称
    public static final String DI_YU_ZHAN_BI = "DI_YU_ZHAN_BI";          //地域占比
    public static final String DI_YU_SHOU_RU = "DI_YU_SHOU_RU";  //地域收入
}
