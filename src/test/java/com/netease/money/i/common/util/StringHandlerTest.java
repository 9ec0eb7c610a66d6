package com.netease.money.i.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringHandlerTest {

    @Test
    public void quoteNumbersGetSignsUnitsAndPercents() {
        assertEquals("+1.24", StringHandler.formatDouble(1.235, 2, true, false));
        assertEquals("-1.20", StringHandler.formatDouble(-1.2, 2, true, false));
        assertEquals("+1.50亿", StringHandler.formatDouble(150000000.0, 2, true, true));
        assertEquals("-2.35万", StringHandler.formatDouble(-23456.0, 2, true, true));
        assertEquals("12.34%", StringHandler.formatPercent(0.1234, 2));
        assertEquals("--", StringHandler.formatDouble(null, 2));
        assertEquals("1,234", StringHandler.formatInt(1234.0, 2));
        assertEquals("3,323,223,323.20", StringHandler.formatDouble(3323223323.2, 2));
        assertEquals("1.23万", StringHandler.formatInt(12345.0, 2));
    }

    @Test
    public void oneScaleServesAWholeSeries() {
        long scale = StringHandler.getDynamicScale(5000.0, -250000000.0, null);
        assertEquals(StringHandler.SCALE_YI, scale);
        assertEquals("亿", StringHandler.getScaleText(scale));
        assertEquals("0.00", StringHandler.formatWithScale(5000.0, 2, scale, false));
        assertEquals("-2.50", StringHandler.formatWithScale(-250000000.0, 2, scale, false));
        assertEquals("3.2万", StringHandler.getUinit(32000, 1));
        assertEquals("999", StringHandler.getUinit(999, 2));
    }
}
