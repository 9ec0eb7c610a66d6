/*
 * Holds the map keys and display formatting for the stock holder data that
 * StockDetailHoldersFragment reads. The three map getters pick entries 0, 1 and 2 of the list
 * under a key, the same positions the fragment uses for its three tabs. The two field helpers turn
 * a single map value into display text, as a percentage or as a share count.
 */
package com.netease.money.i.stockdetail;

import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.StringHandler;

import java.text.DecimalFormat;
import java.util.Map;

public class StockDetailHoldersModel {
    /**
     * Key of the list whose entries 0, 1 and 2 feed the three tabs.
     */
    public static final String DATA = "data";
    /** 股东户数统计 **/
    public static final String HU_JUN_CHI_GU = "HU_JUN_CHI_GU";
    public static final String RI_QI = "RI_QI";
    /** 基金持股(结构) **/
    public static final String JI_JIN_JIA_SHU = "JI_JIN_JIA_SHU";
    public static final String BAO_GAO_RI_QI = "BAO_GAO_RI_QI";
    public static final String CHI_CANG_LIANG = "CHI_CANG_LIANG";
    public static final String CHI_YOU_BI_LI = "CHI_YOU_BI_LI";
    public static final String ZENG_CHANG_JIA_SHU = "ZENG_CHANG_JIA_SHU";
    public static final String ZENG_CHI_GU_PIAO = "ZENG_CHI_GU_PIAO";
    public static final String XIN_JIN_JIA_SHU = "XIN_JIN_JIA_SHU";
    public static final String ZENG_CHANG_GU_PIAO = "ZENG_CHANG_GU_PIAO";
    public static final String JIAN_CHANG_JIA_SHU = "JIAN_CHANG_JIA_SHU";
    public static final String JIAN_CHI_GU_PIAO = "JIAN_CHI_GU_PIAO";
    public static final String TUI_CHU_JIA_SHU = "TUI_CHU_JIA_SHU";
    public static final String JIAN_CHANG_GU_PIAO = "JIAN_CHANG_GU_PIAO";
    public static final String ZHAN_LIU_TONG_GU = "ZHAN_LIU_TONG_GU";
    public static final String SHANG_GE_BAO_GAO_RI_QI = "SHANG_GE_BAO_GAO_RI_QI";
    /** 流通股东 **/
    public static final String BAO_GAO_RI_QI__GU_DONG = "BAO_GAO_RI_QI";
    public static final String SHI_DA_GU_DONG = "SHI_DA_GU_DONG";
    public static final String BEN_QI_CHI_GU = "BEN_QI_CHI_GU";
    public static final String SHANG_QI_CHI_GU = "SHANG_QI_CHI_GU";
    /** symbol **/
    public static final String PERSENT_TAG = "%";
    public static final String THOUSANDUNIT = "万股";
    /**
     * Two decimal places and at least one integer digit, so 0.5 is shown as "0.50".
     */
    public static final String FORMAT = "#0.00";
    /**
     * Used as the default when an integer or double field is missing.
     */
    public static final int ZERO = 0;

    /**
     * 获取股东户数统计（股图）
     */
    public static Map<String, Object> getShareholderAverageOwnershipMap(Map<String, Object> holderInfo, String nodeType) {
        // The list must hold at least one entry, otherwise get throws IndexOutOfBoundsException;
        // the other two getters need two and three entries.
        return ModelUtils.getListMapValue(holderInfo, nodeType).get(0);
    }

    /**
     * 获取基金持股(结构)
     */
    public static Map<String, Object> getShareholderFundOwnershipMap(Map<String, Object> holderInfo, String nodeType) {
        return ModelUtils.getListMapValue(holderInfo, nodeType).get(1);
    }

    /**
     * 获取流通股东
     */
    public static Map<String, Object> getShareholderCirculatingShareholdersMap(Map<String, Object> holderInfo,
            String nodeType) {
        return ModelUtils.getListMapValue(holderInfo, nodeType).get(2);
    }

    /**
     * 百分比字段操作
     */
    public static String getPersentField(Map<String, Object> fieldMap, String fieldType) {
        // The stored value is a fraction: "0.1234" is multiplied to about 12.34 and formatted as
        // "12.34%".
        DecimalFormat df = new DecimalFormat(FORMAT);
        String value = ModelUtils.getStringValue(fieldMap, fieldType);
        // Float.valueOf throws if the field is absent or not a number, so this helper needs the
        // field to hold a numeric string.
        return df.format(Float.valueOf(value) * 100) + PERSENT_TAG;
    }

    /**
     * 单位字段操作
     */
    public static String getDynamicUnitField(Map<String, Object> fieldMap, String fieldType) {
        // A missing field reads as ZERO, so the text still ends with the share unit.
        double value = ModelUtils.getDoubleValue(fieldMap, fieldType, ZERO);
        return StringHandler.formatInt(value, 2) + "股";
    }
}
