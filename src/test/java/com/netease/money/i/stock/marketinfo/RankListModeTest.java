/*
 * Unit tests for RankListMode.getRankItems that run without an Android runner. answer() builds a
 * rank answer in which the key maps to a section whose RANK_LIST holds n rows, coded code0 upward
 * with falling PERCENT values, so server order and value order agree. Each test calls getRankItems
 * with a data map, section key, maximum, row type and numbering flag, then checks the wrapped
 * rows.
 */
package com.netease.money.i.stock.marketinfo;

import com.netease.money.i.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The rows a rank section shows, read from the rank answer: in the server's order, at most max,
 * numbered when asked, and one "empty" row when the list is missing or empty.
 */
public class RankListModeTest {

    private static Map<String, Object> answer(String key, int n) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Map<String, Object> row = new HashMap<>();
            row.put(RankListMode.CODE, "code" + i);
            // Each row's percent is 0.01 lower than the one before, so row 0 is 0.1 and row 2 is
            // about 0.08.
            row.put(RankListMode.PERCENT, 0.1 - i * 0.01);
            list.add(row);
        }
        Map<String, Object> section = new HashMap<>();
        section.put(RankListMode.RANK_LIST, list);
        Map<String, Object> data = new HashMap<>();
        data.put(key, section);
        return data;
    }

    @Test
    public void keepsServerOrderUpToMaxAndNumbersRows() {
        Map<String, Object> data = answer("PERCENT_UP", 12);
        // Twelve rows go in and MAX_LIST_SIZE_TEN must cut them to ten, with type 3 and numbering
        // on.
        List<MarketDataWrapper> rows = RankListMode.getRankItems(data, "PERCENT_UP", RankListMode.MAX_LIST_SIZE_TEN, 3, true);

        assertEquals(10, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            MarketDataWrapper row = rows.get(i);
            assertEquals("PERCENT_UP", row.getKey());
            assertEquals(3, row.getType());
            Map<?, ?> map = (Map<?, ?>) row.getData();
            assertEquals("code" + i, map.get(RankListMode.CODE));
            // The stored INDEX must be the zero-based row number boxed as an Integer, because a
            // Long would not equal the boxed int i.
            assertEquals(i, map.get(RankListMode.INDEX));
        }
    }

    @Test
    public void leavesRowsUnnumberedUnlessAsked() {
        Map<String, Object> data = answer("HOT", 3);
        // MAX_INT leaves all three rows, and numbering is off.
        List<MarketDataWrapper> rows = RankListMode.getRankItems(data, "HOT", RankListMode.MAX_INT, 5, false);

        assertEquals(3, rows.size());
        assertEquals(null, ((Map<?, ?>) rows.get(2).getData()).get(RankListMode.INDEX));
    }

    @Test
    public void missingOrEmptyListGivesOneEmptyRow() {
        // An empty list and a data map without the key must both give the single empty row.
        for (Map<String, Object> data : new Map[]{answer("PERCENT_UP", 0), new HashMap<String, Object>()}) {
            List<MarketDataWrapper> rows = RankListMode.getRankItems(data, "PERCENT_UP", RankListMode.MAX_LIST_SIZE_TEN, 3, true);
            assertEquals(1, rows.size());
            // The empty row has type 1 whatever type was asked for, and its data is the string
            // resource id.
            assertEquals(1, rows.get(0).getType());
            assertEquals(R.string.rank_empty, rows.get(0).getData());
        }
    }
}
