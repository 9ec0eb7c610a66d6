/*
 * Holds response keys for plate data and turns a response map into at most maxNum
 * MarketDataWrapper rows of a given type. getPlateListMap takes the first rows of
 * result[key].list. getMoneyPlateListMap takes result[key].list.data and keeps only rows whose
 * ZI_JIN_JING_LIU_RU value has the sign asked for. Both return a single type-1 wrapper carrying
 * R.string.rank_empty when the source list is empty, and getMoneyPlateListMap also does so when no
 * row qualifies.
 */
package com.netease.money.i.stock.marketinfo.plate;

import com.netease.money.i.R;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.stock.marketinfo.MarketDataWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlateMode {
    public static final String PLATE_MOENY_DATA = "data";

    public static final int MAX_ITEM_NUM=6;
    public static final String PLATE_ID = "PLATE_ID";
    public static final String PLATE_LIST = "list";
    public static final String BLANK_NAME = "BLANK_NAME";
    public static final String BLANK_SNAME = "BLANK_SNAME";
    public static final String STOCK_NAME = "STOCK_NAME";
    public static final String STOCK_PERCENT = "STOCK_PERCENT";
    public static final String PERCENT = "PERCENT";
    public static final String CODE = "CODE";

    public static final String PLATE_MONEY_OUT = "PLATE_MONEY_OUT";
    public static final String PLATE_MONEY_IN = "PLATE_MONEY_IN";
    public static final String PLATE_UPDATE = "update";
    public static final String PLATE_MONEY_LIST = "list";
    public static final String BLANK_MONEY_LIU = "ZI_JIN_JING_LIU_RU";
    public static final String BLANK_MONEY_PLATE_ID = "PLATE_ID";
    public static final String BLANK_MONEY_NAME = "NAME";
    public static final String PLATE_TYPE = "type";

    public static List<MarketDataWrapper> getPlateListMap(Map<String, Object> result, String key,int maxNum,int type) {
        Map<String, Object> dataMap = ModelUtils.getMapValue(result, key);
        List<Map<String, Object>> listMap = ModelUtils.getListMapValue(dataMap, PLATE_LIST);
        List<MarketDataWrapper> dataWrappers = new ArrayList<MarketDataWrapper>();
        // With maxNum 0 and rows present, the result is an empty list, not the placeholder.
        if(CommonUtil.isEmpty(listMap)) {
            dataWrappers.add(new MarketDataWrapper(1, R.string.rank_empty));
        } else {
            int num = 0;
            for(Map<String, Object> tmp: listMap) {
                // Stops after maxNum rows: with 10 rows and maxNum 6, the first 6 are wrapped in
                // order.
                if(num >= maxNum) {
                    break;
                } else {
                    dataWrappers.add(new MarketDataWrapper(type, tmp));
                    num++;
                }
            }
        }
        return dataWrappers;
    }

    /**
     * 获取资金流入，资金流出列表
     */
    public static List<MarketDataWrapper> getMoneyPlateListMap(Map<String, Object> result, String key,int maxNum,int type,String plateMoneyType) {
        Map<String, Object> dataMap = ModelUtils.getMapValue(result, key);
        Map<String, Object> dataMaps = ModelUtils.getMapValue(dataMap, PLATE_MONEY_LIST);
        List<Map<String, Object>> listMap = ModelUtils.getListMapValue(dataMaps, PLATE_MOENY_DATA);
        List<MarketDataWrapper> dataWrappers = new ArrayList<MarketDataWrapper>();
        if(!CommonUtil.isEmpty(listMap)) {
            int num = 0;
            for(Map<String, Object> tmp: listMap) {
                // num counts only kept rows, so maxNum 6 yields up to six matching rows even if
                // skipped rows come first.
                if(num >= maxNum) {
                    break;
                } else {
                    // A missing flow value reads as 0, which neither branch keeps.
                    double money=ModelUtils.getDoubleValue(tmp,BLANK_MONEY_LIU,0);

                    // PLATE_MONEY_IN keeps strictly positive flows; any other type, including
                    // PLATE_MONEY_OUT or null, keeps strictly negative ones. For example, flows 5,
                    // -2 and 0 give [5] for in and [-2] for out.
                    if("PLATE_MONEY_IN".equals(plateMoneyType)) {
                        if (money > 0) {
                            dataWrappers.add(new MarketDataWrapper(type, tmp));
                            num++;
                        }
                    } else {
                        if (money < 0) {
                            dataWrappers.add(new MarketDataWrapper(type, tmp));
                            num++;
                        }
                    }
                }
            }
        }

        // Unlike getPlateListMap, the placeholder also appears when rows exist but none has the
        // requested sign, or when maxNum is 0.
        if(dataWrappers.size()==0){
            dataWrappers.add(new MarketDataWrapper(1, R.string.rank_empty));
        }
        return dataWrappers;
    }
}
