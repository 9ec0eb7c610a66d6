package com.netease.money.i.stock.alert.model;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * How the alert screen shows and edits each kind of alert value: an unset value asks for input,
 * prices keep two places (four for in-exchange funds), turnover rate and percents carry their
 * unit, turnover is in 万, and the edit text drops trailing zeros.
 */
public class AlertTest {

    private static Alert alert(int type, Double threshold, boolean fund) {
        Alert alert = new Alert(type, true);
        alert.setThreshold(threshold);
        alert.setIsFundInside(fund);
        return alert;
    }

    @Test
    public void unsetValueAsksForInput() {
        assertEquals("请输入", alert(Alert.ALERT_PRICE_UP, null, false).getThresholdShow());
        // Zero counts as unset, like null.
        assertEquals("请输入", alert(Alert.ALERT_HSL, 0D, false).getThresholdShow());
        assertEquals("", alert(Alert.ALERT_PRICE_UP, null, false).getThresholdEdit(true));
    }

    @Test
    public void eachKindShowsItsUnitAndPlaces() {
        // Rounded to two places: 12.346 gives 12.35.
        assertEquals("12.35", alert(Alert.ALERT_PRICE_UP, 12.346, false).getThresholdShow());
        assertEquals("9.80", alert(Alert.ALERT_PRICE_DOWN, 9.8, false).getThresholdShow());
        // Fund prices keep four places: 1.23456 gives 1.2346.
        assertEquals("1.2346", alert(Alert.ALERT_PRICE_DOWN, 1.23456, true).getThresholdShow());
        // Turnover rate shows no decimals, unlike the percents below.
        assertEquals("20%", alert(Alert.ALERT_HSL, 20D, false).getThresholdShow());
        assertEquals("500万", alert(Alert.ALERT_QUOTE_TURNOVER, 500D, false).getThresholdShow());
        assertEquals("5.00%", alert(Alert.ALERT_PERCENT_UP, 5D, false).getThresholdShow());
        assertEquals("3.50%", alert(Alert.ALERT_PERCENT_Down, 3.5, false).getThresholdShow());
    }

    @Test
    public void editTextDropsTrailingZerosAndKeepsFundPricePlaces() {
        // Trailing zeros are dropped: 12.50 gives "12.5", 1.23400 gives "1.234".
        assertEquals("12.5", alert(Alert.ALERT_PRICE_UP, 12.50, false).getThresholdEdit(true));
        assertEquals("1.234", alert(Alert.ALERT_PRICE_UP, 1.23400, true).getThresholdEdit(true));
        // With false, a percent keeps two places even for a fund: 1.2345 gives "1.23".
        assertEquals("1.23", alert(Alert.ALERT_PERCENT_UP, 1.2345, true).getThresholdEdit(false));
    }
}
