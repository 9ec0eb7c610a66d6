/*
 * Holds the key names and small helpers for the shareholder payload. The response map holds a
 * "data" list whose entries 0, 1 and 2 are the average-holdings, fund-ownership and top-ten maps.
 * The fragment reads those maps with these keys and formats fields with the two static formatters.
 */
package com.netease.money.i.stock.stockdetail;

import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.StringHandler;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class StockDetailHoldersModel {

    /**
     * Same string as BAO_GAO_RI_QI. The fragment uses this name when it tests whether the fund
     * section has a report date.
     */
    public static final String BAO_GAO_RI_QI__GU_DONG = "BAO_GAO_RI_QI";

    public static final String DATA = "data";
    public static final String RI_QI = "RI_QI";
    public static final String HU_JUN_CHI_GU = "HU_JUN_CHI_GU";

    public static final String BAO_GAO_RI_QI = "BAO_GAO_RI_QI";
    public static final String JI_JIN_JIA_SHU = "JI_JIN_JIA_SHU";
    public static final String CHI_CANG_LIANG = "CHI_CANG_LIANG";
    public static final String ZHAN_LIU_TONG_GU = "ZHAN_LIU_TONG_GU";
    public static final String SHANG_GE_BAO_GAO_RI_QI = "SHANG_GE_BAO_GAO_RI_QI";
    public static final String ZENG_CHANG_JIA_SHU = "ZENG_CHANG_JIA_SHU";
    public static final String ZENG_CHI_GU_PIAO = "ZENG_CHI_GU_PIAO";
    public static final String XIN_JIN_JIA_SHU = "XIN_JIN_JIA_SHU";
    public static final String ZENG_CHANG_GU_PIAO = "ZENG_CHANG_GU_PIAO";
    public static final String JIAN_CHANG_JIA_SHU = "JIAN_CHANG_JIA_SHU";
    public static final String JIAN_CHI_GU_PIAO = "JIAN_CHI_GU_PIAO";
    public static final String TUI_CHU_JIA_SHU = "TUI_CHU_JIA_SHU";
    public static final String JIAN_CHANG_GU_PIAO = "JIAN_CHANG_GU_PIAO";

    public static final String SHI_DA_GU_DONG = "SHI_DA_GU_DONG";

    public static final String FORMAT = "#0.00";
    public static final String THOUSANDUNIT = "万股";
    public static final String PERSENT_TAG = "%";

    public final static int ZERO = 0;

    /**
     * 户均持股
     */
    public static Map<String, Object> getShareholderAverageOwnershipMap(Map<String, Object> ret, String key) {
        List<Map<String, Object>> listMapValue = ModelUtils.getListMapValue(ret, key);
        // Picks the entry at fixed position 0. List.get throws IndexOutOfBoundsException when the
        // data list is empty.
        Map<String, Object> map = listMapValue.get(0);
        return map;
    }

    /**
     * 基金
     */
    public static Map<String, Object> getShareholderFundOwnershipMap(Map<String, Object> ret, String key) {
        List<Map<String, Object>> listMapValue = ModelUtils.getListMapValue(ret, key);
        // Position 1; a list with fewer than two entries makes List.get throw.
        Map<String, Object> map = listMapValue.get(1);
        return map;
    }

    public static Map<String, Object> getShareholderCirculatingShareholdersMap(Map<String, Object> ret, String key) {
        List<Map<String, Object>> listMapValue = ModelUtils.getListMapValue(ret, key);
        // Position 2; a list with fewer than three entries makes List.get throw.
        Map<String, Object> map = listMapValue.get(2);
        return map;
    }

    public static String getPersentField(Map<String, Object> fundOwnershipMap, String key) {
        DecimalFormat format = new DecimalFormat(FORMAT);
        // The value is read as a string and parsed, so a non-numeric string throws
        // NumberFormatException.
        float floatValue = Float.valueOf(ModelUtils.getStringValue(fundOwnershipMap, key));
        // Treats the stored value as a fraction. "0.25" becomes 25, which formats with two
        // decimals as "25.00%".
        return format.format(floatValue*100)+PERSENT_TAG;
    }

    public static String getDynamicUnitField(Map<String, Object> map, String key) {
        // A missing value defaults to 0 before formatting, and the 股 suffix is added to every
        // result.
        return StringHandler.formatInt(ModelUtils.getDoubleValue(map, key, 0), 2)+ "股";
    }

}
