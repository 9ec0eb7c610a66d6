/*
 * Unit tests for PlateMode's list builders. flows() nests plate money-flow values the way the
 * money-flow builder reads them: the key "FLOW" maps to a PLATE_MONEY_LIST map whose
 * PLATE_MOENY_DATA list holds one plate per value, with ids hy000, hy001 and so on. ids() reads
 * those ids back from the wrapped rows, so tests compare which plates were kept and in what order.
 */
package com.netease.money.i.stock.marketinfo.plate;

import com.netease.money.i.R;
import com.netease.money.i.stock.marketinfo.MarketDataWrapper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Plate money-flow sections: the inflow list keeps only plates with money coming in, the outflow
 * list only those with money going out, each up to its maximum, and an empty section shows one
 * "empty" row.
 */
public class PlateModeTest {

    private static Map<String, Object> flows(double... flows) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < flows.length; i++) {
            Map<String, Object> plate = new HashMap<>();
            // The id is "hy00" plus the index, so index 3 gives hy003.
            plate.put(PlateMode.BLANK_MONEY_PLATE_ID, "hy00" + i);
            plate.put(PlateMode.BLANK_MONEY_LIU, flows[i]);
            data.add(plate);
        }
        Map<String, Object> list = new HashMap<>();
        list.put(PlateMode.PLATE_MOENY_DATA, data);
        Map<String, Object> section = new HashMap<>();
        section.put(PlateMode.PLATE_MONEY_LIST, list);
        Map<String, Object> result = new HashMap<>();
        result.put("FLOW", section);
        return result;
    }

    private static List<Object> ids(List<MarketDataWrapper> rows) {
        List<Object> ids = new ArrayList<>();
        for (MarketDataWrapper row : rows) {
            ids.add(((Map<?, ?>) row.getData()).get(PlateMode.BLANK_MONEY_PLATE_ID));
        }
        return ids;
    }

    @Test
    public void inflowAndOutflowKeepTheirSignUpToMax() {
        // Indexes 0, 3 and 5 flow in, 1 and 4 flow out, and index 2 is exactly zero.
        Map<String, Object> result = flows(5e8, -2e8, 0, 3e8, -1e8, 1e8);

        // A maximum of 2 cuts the three inflows to the first two in list order, hy000 then hy003,
        // leaving out hy005.
        List<MarketDataWrapper> in = PlateMode.getMoneyPlateListMap(result, "FLOW", 2, 7, PlateMode.PLATE_MONEY_IN);
        assertEquals(java.util.Arrays.<Object>asList("hy000", "hy003"), ids(in));
        assertEquals(7, in.get(0).getType());

        // A maximum of 6 is more than the two outflows, so both are kept in list order.
        List<MarketDataWrapper> out = PlateMode.getMoneyPlateListMap(result, "FLOW", 6, 7, PlateMode.PLATE_MONEY_OUT);
        assertEquals(java.util.Arrays.<Object>asList("hy001", "hy004"), ids(out));
    }

    @Test
    public void noPlateOfTheWantedSignGivesOneEmptyRow() {
        // A zero flow counts as neither in nor out, so with one positive plate the outflow list is
        // empty.
        List<MarketDataWrapper> out = PlateMode.getMoneyPlateListMap(flows(1e8, 0), "FLOW", 6, 7, PlateMode.PLATE_MONEY_OUT);
        assertEquals(1, out.size());
        // The empty row has type 1, not the requested 7.
        assertEquals(1, out.get(0).getType());
        assertEquals(R.string.rank_empty, out.get(0).getData());
    }

    @Test
    public void plateRankKeepsOrderUpToMax() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Map<String, Object> plate = new HashMap<>();
            plate.put(PlateMode.BLANK_MONEY_PLATE_ID, "hy00" + i);
            list.add(plate);
        }
        Map<String, Object> section = new HashMap<>();
        section.put(PlateMode.PLATE_LIST, list);
        Map<String, Object> result = new HashMap<>();
        result.put("UP", section);

        // Eight plates are capped at MAX_ITEM_NUM; row 5 being hy005 shows order is kept, which
        // needs MAX_ITEM_NUM to be at least 6.
        List<MarketDataWrapper> rows = PlateMode.getPlateListMap(result, "UP", PlateMode.MAX_ITEM_NUM, 6);
        assertEquals(PlateMode.MAX_ITEM_NUM, rows.size());
        assertEquals("hy005", ((Map<?, ?>) rows.get(5).getData()).get(PlateMode.BLANK_MONEY_PLATE_ID));
    }
}
