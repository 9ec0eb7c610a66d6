/*
 * Holds the data-map keys and the text constants for the capital-flow screen, plus static helpers
 * that turn raw numbers from a data map into display strings with DecimalFormat. One helper shows
 * amounts in units of ten thousand with two decimals. Another shows a lot count that switches from
 * 手 to 万手 above ten thousand. The third turns a ratio into a percentage.
 */
package com.netease.money.i.stockdetail;

import com.netease.money.i.common.util.ModelUtils;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * cash类的数据模型
 */
public class StockDetailCashModel {
    public static final String FORMAT = "#0.00"; //两位小数
    public static final String UNIT = "手";  //基准单位：手
    /**
     * Always shows at least one decimal and at most two, e.g. 2.5 is shown as "2.5" and 2.456 as
     * "2.46".
     */
    public static final String TWO_INTEGER = "#0.0#"; //两位小数
    public static final String INTEGER = "#0"; //整型
    public static final String BLANKSTING = "";//空串
    public static final String PERSENT_TAG = "%";//百分号
    public static final String WAN_UNIT = "万手";//万分位单位
    /**
     * A single space, appended after a value shown in units of ten thousand.
     */
    public static final String THOUSANDUNIT = " ";
    public static final int ZERO = 0; //常量0

    public static final String LI_SHI_RI_QI = "LI_SHI_RI_QI";
    public static final String LI_SHI_LIU_RU = "LI_SHI_LIU_RU";
    public static final String TIME = "TIME";

    public static final String LARGE_LIST = "大单"; //常量：大单
    public static final String MIDDLE_LIST = "中单";//常量：中单
    public static final String SMALL_LIST = "小单"; //常量：小单

    public static final String DA_DAN_MAI_CHU = "DA_DAN_MAI_CHU";
    public static final String DA_DAN_MAI_RU = "DA_DAN_MAI_RU";
    public static final String DA_DAN_CHENG_JIAO_ZHAN_BI = "DA_DAN_CHENG_JIAO_ZHAN_BI";

    public static final String WU_RI_LIU_RU = "WU_RI_LIU_RU";
    public static final String XIAO_DAN = "XIAO_DAN";
    public static final String ZHONG_DAN = "ZHONG_DAN";
    public static final String DA_DAN = "DA_DAN";

    public static final String SHI_SHI_LIU_RU = "SHI_SHI_LIU_RU";

    public static final String DATA = "data";//定义接口返回的map的key值
    
    /**
     * 获取资金流向以万为单位的字段值
     *
     * @param map：传入的数据
     * @param key：传入的字段名
     */
    public static String getThousandUnitField(Map<String, Object> map, String key) {
        String sValue;
        double value = ModelUtils.getDoubleValue(map, key, 0);
        DecimalFormat df = new DecimalFormat(FORMAT);
        // For example 123456 becomes 12.3456, which is formatted as "12.35", plus a trailing
        // space; a missing key counts as 0 and gives "0.00 ".
        sValue = df.format(value / 10000.0) + THOUSANDUNIT;
        return sValue;
    }

    /**
     * 获取买入买出的字段值
     *
     * @param map：传入的数据
     * @param key：传入的字段名
     */
    public static String getBidCountField(Map<String, Object> map, String key) {
        String sValue;
        String unit = UNIT;
        String format = INTEGER;
        double value = ModelUtils.getDoubleValue(map, key, 0);
        // The unit switches only when the count is strictly above 10000. For example, 25000
        // becomes "2.5万手", while both 8000 and exactly 10000 stay whole numbers in 手, as "8000手"
        // and "10000手".
        if (value * 0.0001 > 1) {
            unit = WAN_UNIT;
            format = TWO_INTEGER;
            value = value * 0.0001;
        }
        DecimalFormat df = new DecimalFormat(format);
        sValue = df.format(value);
        sValue += unit;
        return sValue;
    }

    /**
     * 获取百分比的值
     *
     * @param map：传入的数据
     * @param key：传入的字段名
     */
    public static String getPersentField(Map<String, Object> map, String key) {
        DecimalFormat df = new DecimalFormat(FORMAT);
        String value = ModelUtils.getStringValue(map, key);
        // The stored string is parsed as a float, so any value that isn't a number makes
        // Float.valueOf throw. For example "0.1234" is shown as "12.34%".
        return df.format(Float.valueOf(value) * 100) + PERSENT_TAG;
    }
}
