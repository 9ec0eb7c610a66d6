/*
 * Parses quote JSON the way the app does and checks the display strings ApiStock builds: decimal
 * places depend on the code, volumes are shown divided by 100, and missing values become a dash.
 */
package com.netease.money.i.common.api;

import static org.junit.Assert.assertEquals;

import com.netease.money.i.common.util.GsonUtils;

import org.junit.Test;

public class ApiStockTest {

    /**
     * Goes through GsonUtils so fields are filled exactly as the app fills them.
     */
    private static ApiStock quote(String json) {
        return GsonUtils.INSTANCE.toBean(json, ApiStock.class);
    }

    @Test
    public void exchangeFundsQuoteThreeDecimalsStocksTwo() {
        ApiStock fund = quote("{\"symbol\":\"510050\",\"type\":\"SH\",\"price\":2.3456,\"updown\":0.0123,\"percent\":0.0053}");
        // With this code the price 2.3456 shows as 2.346, the change 0.0123 as +0.012 and the
        // ratio 0.0053 as +0.53%.
        fund.setCode("0510050");
        assertEquals("2.346", ApiStock.getPriceFormatted(fund));
        assertEquals("+0.012", ApiStock.getUpdownFormatted(fund));
        assertEquals("+0.53%", ApiStock.getPercentFormatted(fund));

        ApiStock stock = quote("{\"symbol\":\"600000\",\"type\":\"SH\",\"price\":12.345,\"updown\":-0.2,\"percent\":-0.0159}");
        stock.setCode("0600000");
        // This code gets two decimals: 12.345 becomes 12.35, -0.2 becomes -0.20 and -0.0159
        // becomes -1.59%.
        assertEquals("12.35", ApiStock.getPriceFormatted(stock));
        assertEquals("-0.20", ApiStock.getUpdownFormatted(stock));
        assertEquals("-1.59%", ApiStock.getPercentFormatted(stock));
    }

    @Test
    public void volumesAreShownInLotsAndMissingValuesAsDash() {
        ApiStock stock = quote("{\"symbol\":\"600000\",\"type\":\"SH\",\"volume\":12345678,\"turnover\":0}");
        // A volume of 12345678 is shown as 123,456.78, which is the value divided by 100 with
        // grouping.
        assertEquals("123,456.78", ApiStock.getVolumeFormatted(stock));
        assertEquals("123,457", ApiStock.getBidAskVolumeFormatted(12345678.0));
        // A turnover of 0 and a price absent from the JSON are both shown as a dash.
        assertEquals("-", ApiStock.getTurnoverFormatted(stock));
        assertEquals("-", ApiStock.getPriceFormatted(quote("{\"symbol\":\"600000\"}")));
    }
}
