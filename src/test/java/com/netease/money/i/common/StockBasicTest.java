package com.netease.money.i.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.imoney.StockPosition;
import com.netease.money.i.common.search.SearchModel;
import com.netease.money.i.common.util.GsonUtils;

import org.junit.Test;

public class StockBasicTest {

    @Test
    public void watchlistKeyGivesCodeSymbolAcrossMarkets() {
        StockPosition sh = new StockPosition("0600000");
        assertEquals("0600000", sh.getCode());
        assertEquals("600000", sh.getSymbol());

        StockPosition hk = new StockPosition("hk00700");
        assertEquals("00700", hk.getCode());
        assertEquals("00700", hk.getSymbol());

        StockPosition us = new StockPosition("US_BIDU");
        assertEquals("BIDU", us.getCode());
        assertEquals("BIDU", us.getSymbol());
    }

    @Test
    public void searchResultBuildsFeedKeyAndMarketFromType() {
        SearchModel sz = GsonUtils.INSTANCE.toBean("{\"symbol\":\"000001\",\"type\":\"SZ\",\"name\":\"a\"}", SearchModel.class);
        assertEquals("1000001", sz.getApiKey());
        assertEquals("HS", sz.getMarket());
        assertEquals("1000001", sz.getCode());

        SearchModel hk = GsonUtils.INSTANCE.toBean("{\"symbol\":\"00700\",\"type\":\"HK\",\"name\":\"b\"}", SearchModel.class);
        assertEquals("hk00700", hk.getApiKey());
        assertEquals("HK", hk.getMarket());
        assertEquals("00700", hk.getCode());
    }

    @Test
    public void rankRowWithBareSymbolGetsExchangeDigit() {
        ApiStock sh = new ApiStock();
        sh.setCode("600000");
        sh.setMarket("HS");
        assertEquals("0600000", sh.getApiKey());

        ApiStock sz = new ApiStock();
        sz.setCode("300001");
        sz.setMarket("HS");
        assertEquals("1300001", sz.getApiKey());

        ApiStock us = new ApiStock();
        us.setCode("BIDU");
        us.setMarket("US");
        assertEquals("US_BIDU", us.getApiKey());
    }

    @Test
    public void exchangeTradedFundsAreOnlyHsFundCodes() {
        assertTrue(StockBasic.isFundInside("HS", "0510050"));
        assertTrue(StockBasic.isFundInside("HS", "1159919"));
        assertTrue(StockBasic.isFundInside("HS", "160706"));
        assertFalse(StockBasic.isFundInside("HS", "0600000"));
        assertFalse(StockBasic.isFundInside("HS", "1000001"));
        assertFalse(StockBasic.isFundInside("HK", "0510050"));
        assertTrue(new StockPosition("0510050") {
            @Override
            public String getMarket() {
                return "HS";
            }
        }.isFundInside());
    }
}
