/*
 * Holds the key names used in rank data maps and builds display rows from one section of a
 * response. getRankItems takes data[update]["list"], wraps each entry as a MarketDataWrapper with
 * the given type, and stops after max entries.
 */
package com.netease.money.i.stock.marketinfo;

import com.netease.money.i.R;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.ModelUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RankListMode {
    public static final String CODE = "CODE";
    public static final String PRICE = "PRICE";
    public static final String UPDOWN = "UPDOWN";
    public static final String PERCENT = "PERCENT";
    public static final String NAME = "NAME";
    public static final String INDEX = "INDEX";
    public static final String VOLUME = "VOLUME";
    public static final String TURNOVER = "TURNOVER";
    public static final String SCHIDESP = "SCHIDESP";
    public static final String PLATE_NAME = "PLATE_NAME";
    public static final String SYMBOL = "SYMBOL";
    public static final String ZJLX = "ZI_JIN_JING_LIU_RU";
    public static final String RANK_LIST = "list";
    public static final String RANK_TYPE = "type";
    public static final String RANK_UPDATE = "update";

    public static final int MAX_RANK_POSITION_BG = 3;
    public static final int MAX_LIST_SIZE_TEN = 10;
    /**
     * Passing this as max to getRankItems leaves the list length as the only limit.
     */
    public static final int MAX_INT = Integer.MAX_VALUE;

    /**
     * A missing or empty list gives one row of type 1 carrying the R.string.rank_empty resource id
     * instead of data. With max 10 and 25 entries only the first 10 are wrapped, and with useIndex
     * they get INDEX 0 to 9, written straight into the source maps rather than into copies.
     */
    public static List<MarketDataWrapper> getRankItems(Map<String, Object> data, String update, int max, int type, boolean
            useIndex) {
        List<Map<String, Object>> list = ModelUtils.getListMapValue(ModelUtils.getMapValue(data, update), RANK_LIST);
        List<MarketDataWrapper> dataList = new ArrayList<>();
        if (CommonUtil.isEmpty(list)) {
            dataList.add(new MarketDataWrapper(update, 1, Integer.valueOf(R.string.rank_empty)));
            return dataList;
        }
        int i = 0;
        for (Map<String, Object> map : list) {
            if (i >= max) {
                break;
            }
            if (useIndex) {
                map.put(INDEX, i);
            }
            dataList.add(new MarketDataWrapper(update, type, map));
            i++;
        }
        return dataList;
    }


}
