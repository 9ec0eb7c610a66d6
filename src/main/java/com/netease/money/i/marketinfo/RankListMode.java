/*
 * Holds the field keys of ranking responses and getRankItems, which turns one section of a
 * response map into MarketDataWrapper rows. getRankItems reads parent[itemType]["list"], wraps at
 * most maxSize entries with the given headerType, and can write each entry's 0-based position into
 * the entry map under INDEX. An empty list yields one hint row instead, so callers always get at
 * least one row unless maxSize is 0.
 */
package com.netease.money.i.marketinfo;

import com.netease.money.i.R;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.ModelUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 排行榜数据关键字 List
 */
public class RankListMode {

    public static final String RANK_TYPE = "type";

    public static final String RANK_UPDATE = "update";

    public static final String RANK_LIST = "list";

    public static final int MAX_LIST_SIZE_TEN = 10;
    
    public static final int MAX_RANK_POSITION_BG = 3;

    /**
     * Given as maxSize to getRankItems it lets every list entry through.
     */
    public static final int MAX_INT = Integer.MAX_VALUE;

    public static final String CODE = "CODE";

    public static final String NAME = "NAME";

    public static final String PERCENT = "PERCENT";

    public static final String SYMBOL = "SYMBOL";

    public static final String PRICE = "PRICE";

    public static final String UPDOWN = "UPDOWN";

    public static final String INDEX = "INDEX";

    public static final String VOLUME = "VOLUME";

    public static final String TURNOVER = "TURNOVER";

    public static final String ZJLX = "ZI_JIN_JING_LIU_RU";

    public static final String PLATE_NAME = "PLATE_NAME";

    public static final String  SCHIDESP = "SCHIDESP";

    public static List<MarketDataWrapper> getRankItems(Map<String, Object> parent, String itemType, int maxSize, int headerType,
            boolean addExtendByIndex) {
        Map<String, Object> mapItem = ModelUtils.getMapValue(parent, itemType);
        List<Map<String, Object>> listItem = ModelUtils.getListMapValue(mapItem, RankListMode.RANK_LIST);

        List<MarketDataWrapper> wrappers = new ArrayList<MarketDataWrapper>();
        // When the list is non-empty, e.g. 15 entries with maxSize 10, the result is 10 wrappers
        // and, with addExtendByIndex, INDEX values 0 to 9; when maxSize is 0 the result is an
        // empty list, not the hint row.
        if (!CommonUtil.isEmpty(listItem)) {
            int index = 0;
            for (Map<String, Object> map : listItem) {
                if (index >= maxSize) {
                    return wrappers;
                }
                if (addExtendByIndex) {
                    // Writes into the caller's map itself, so the INDEX value stays on that map
                    // after this call returns.
                    map.put(INDEX, index);
                }
                MarketDataWrapper wrapper = new MarketDataWrapper(itemType, headerType, map);
                wrappers.add(wrapper);
                index++;
            }
        } else {
            // 列表为空时放入一条空提示
            MarketDataWrapper wrapper = new MarketDataWrapper(itemType, 1, R.string.rank_empty);
            // The hint row is built with type 1 and the rank_empty string, whatever headerType the
            // caller passed.
            wrappers.add(wrapper);
        }

        return wrappers;
    }

}
