/*
 * Builds a grid string the way the broker sends it and checks what HodingModel.parseHodingData
 * keeps: COLUME head fields, then 14-field records, all joined by '|'. One of the three records is
 * dropped because of its type. The kept records are read back by map keys, each tied to one field
 * position.
 */
package com.netease.money.i.transaction.hodings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The broker's holdings grid: a '|'-separated run of 14-field records after a 14-field head,
 * each field at its place; only stock rows (type "0" or "c") are holdings.
 */
public class HodingModelTest {

    private static List<String> record(String name, String code, String type) {
        // name, total, can use, freeze, price, cost, profit, ratio, market value, code, -, market, type, -
        return Arrays.asList(name, "300", "200", "100", "10.50", "9.80", "210.00", "7.14", "3150.00", code, "x",
                "深圳A股", type, "y");
    }

    @Test
    public void keepsStockRowsWithTheirFieldsByPlace() {
        List<String> fields = new ArrayList<String>();
        for (int i = 0; i < HodingModel.COLUME; i++) {
            fields.add("head" + i);
        }
        // Spaces around the name survive into the result, so the parser does not trim fields.
        fields.addAll(record(" 平安银行 ", "000001", "0"));
        // Type "5" is not a stock row, so this record is dropped.
        fields.addAll(record("国债逆回购", "204001", "5"));
        // Upper-case "C" is kept, so the type match ignores case: 2 of the 3 records are kept.
        fields.addAll(record("万科A", "000002", "C"));
        // The empty last field leaves a trailing '|', and parsing still succeeds.
        fields.add("");
        StringBuilder grid = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            grid.append(i == 0 ? "" : "|").append(fields.get(i));
        }

        List<Map<String, Object>> holdings = HodingModel.parseHodingData(grid.toString());

        assertEquals(2, holdings.size());
        Map<String, Object> first = holdings.get(0);
        assertEquals(" 平安银行 ", first.get(HodingModel.STOCK_NAME));
        assertEquals("000001", first.get(HodingModel.STOCK_ID));
        assertEquals("300", first.get(HodingModel.TOTAL));
        assertEquals("200", first.get(HodingModel.CAN_USE));
        assertEquals("100", first.get(HodingModel.FREEZE));
        assertEquals("10.50", first.get(HodingModel.MARKET_PRICE));
        assertEquals("9.80", first.get(HodingModel.COST));
        assertEquals("210.00", first.get(HodingModel.PROFIT_LOSS_AMOUNT));
        assertEquals("7.14", first.get(HodingModel.PROFIT_LOSS_PRECENT));
        assertEquals("3150.00", first.get(HodingModel.MARKET_VALUE));
        assertEquals("深圳A股", first.get(HodingModel.MARKET_STYLE));
        assertEquals("000002", holdings.get(1).get(HodingModel.STOCK_ID));
    }

    @Test
    public void aGridWithoutRecordsHoldsNothing() {
        // Three fields, fewer than a head, give an empty list and no exception.
        assertEquals(0, HodingModel.parseHodingData("0|a|b").size());
    }
}
