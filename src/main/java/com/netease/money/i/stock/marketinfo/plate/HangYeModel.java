/*
 * Holds the string keys for reading an industry-plate ranking response map, and pulls the plate
 * list out of it. getHangyeListMap takes the map under RANK_SC_PLATE_HANGYE_ALL and returns its
 * "list" entry, which PlateDetailActivity turns into tabs.
 */
package com.netease.money.i.stock.marketinfo.plate;

import com.netease.money.i.common.util.ModelUtils;

import java.util.List;
import java.util.Map;

public class HangYeModel {

    public static final String NAME = "NAME";
    public static final String PLATE_ID = "PLATE_ID";

    public static final String STOCK_COUNT = "STOCK_COUNT";

    public static final String PLATE_LIST = "list";

    public static final String RANK_SC_PLATE_HANGYE_ALL = "RANK_SC_PLATE_HANGYE_ALL";

    public static final String PERCENT = "PERCENT";
    public static final String PRICE = "PRICE";

    public static final String UPNUM = "UPNUM";
    public static final String DOWNNUM = "DOWNNUM";
    public static final String CODE = "CODE";
    public static final String SYMBOL = "SYMBOL";
    public static final String HSL = "HSL";
    public static final String PE = "PE";
    /**
     * FACTORY_NAME, FACTORY_PERCENT and FACTORY_PRICE hold the same key strings as NAME, PERCENT
     * and PRICE.
     */
    public static final String FACTORY_NAME = "NAME";
    public static final String FACTORY_PERCENT = "PERCENT";
    public static final String FACTORY_PRICE = "PRICE";

    /**
     * Whatever ModelUtils yields for a missing key is passed on unchanged; dealData in
     * PlateDetailActivity checks the result for null and empty.
     */
    public static List<Map<String, Object>> getHangyeListMap(Map<String, Object> result) {

        Map<String, Object> dataMap = ModelUtils.getMapValue(result, RANK_SC_PLATE_HANGYE_ALL);

        return ModelUtils.getListMapValue(dataMap, PLATE_LIST);
    }

}
