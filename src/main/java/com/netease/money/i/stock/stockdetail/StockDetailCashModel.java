/*
 * Static helpers that look up a value in a data map by key and turn it into display text. One
 * helper shows the number divided by 10000 with two decimals and a trailing space. Another shows a
 * lot count, switching to the ten-thousand unit above 10000. The third shows a fraction as a
 * percentage. The public constants hold the map keys, the DecimalFormat patterns and the unit and
 * label strings these helpers and the cash page share.
 */
package com.netease.money.i.stock.stockdetail;

import com.netease.money.i.common.util.ModelUtils;

import java.text.DecimalFormat;
import java.util.Map;

public class StockDetailCashModel {
    public StockDetailCashModel() {
    }

    public static final String DATA = "data";
    public static final String TIME = "TIME";
    public static final String SHI_SHI_LIU_RU = "SHI_SHI_LIU_RU";
    public static final String WU_RI_LIU_RU = "WU_RI_LIU_RU";
    public static final String LI_SHI_RI_QI = "LI_SHI_RI_QI";
    public static final String LI_SHI_LIU_RU = "LI_SHI_LIU_RU";
    public static final String DA_DAN_MAI_RU = "DA_DAN_MAI_RU";
    public static final String DA_DAN_MAI_CHU = "DA_DAN_MAI_CHU";
    public static final String DA_DAN = "DA_DAN";
    public static final String DA_DAN_CHENG_JIAO_ZHAN_BI = "DA_DAN_CHENG_JIAO_ZHAN_BI";
    public static final String XIAO_DAN = "XIAO_DAN";
    public static final String ZHONG_DAN = "ZHONG_DAN";
    public static final String FORMAT = "#0.00";
    public static final String TWO_INTEGER = "#0.0#";
    public static final String INTEGER = "#0";
    public static final String UNIT = "手";
    public static final String WAN_UNIT = "万手";
    public static final String BLANKSTING = "";
    public static final int ZERO = 0;
    public static final String PERSENT_TAG = "%";
    public static final String THOUSANDUNIT=" ";
    public static final String LARGE_LIST = "大单";
    public static final String MIDDLE_LIST = "中单";
    public static final String SMALL_LIST = "小单";

    public static String getThousandUnitField(
            Map<String, Object> stockDetailMap, String key) {

        // The 0d default is what gets formatted when the map has no usable number for the key. For
        // example, 1234567 becomes 123.4567 after the divide and prints as "123.46 ".
        double result = ModelUtils.getDoubleValue(stockDetailMap, key, 0d);
        DecimalFormat format = new DecimalFormat(FORMAT);
        return format.format(result / 10000) + THOUSANDUNIT;
    }

    public static String getBidCountField(Map<String, Object> stockDetailMap,
            String key) {
        // These locals shadow the static constants of the same names, so the switch below changes
        // only this call's unit and pattern.
        String UNIT = StockDetailCashModel.UNIT;
        String FORMAT = StockDetailCashModel.INTEGER;
        double result = ModelUtils.getDoubleValue(stockDetailMap, key, 0d);
        // The test is strictly greater, so 10000 stays "10000手" while 25000 becomes 2.5 and prints
        // as "2.5万手". The "#0.0#" pattern keeps one or two decimals, so 123456 prints as
        // "12.35万手".
        if (result * 0.0001 > 1) {
            result = result * 0.0001;
            UNIT = StockDetailCashModel.WAN_UNIT;
            FORMAT = StockDetailCashModel.TWO_INTEGER;
        }
        DecimalFormat format = new DecimalFormat(FORMAT);
        return format.format(result) + UNIT;
    }
    
    public static String getPersentField(Map<String, Object> stockDetailMap,
            String key) {
        DecimalFormat format = new DecimalFormat(
                StockDetailCashModel.FORMAT);
        
        // The stored value is a fraction given as a string: "0.1234" prints as "12.34%". Text that
        // is not a number makes Float.valueOf throw NumberFormatException, which is not caught
        // here.
        return format.format(Float.valueOf(ModelUtils.getStringValue(stockDetailMap,
                key)) * 100) + StockDetailCashModel.PERSENT_TAG;
    }
}
