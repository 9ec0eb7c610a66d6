package com.netease.money.i.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formatting for quotes and financial data: fixed decimals with thousands grouped, signs,
 * percents and the Chinese units 万 (1e4) and 亿 (1e8).
 */
public class StringHandler {

    /**
     * Shown for a null, NaN or infinite value.
     */
    public static final String EMPTY_VALUE = "--";

    public static final long SCALE_ONE = 1L;
    public static final long SCALE_WAN = 10000L;
    public static final long SCALE_YI = 100000000L;

    public static String formatDouble(Double value, int digits) {
        return formatDouble(value, digits, false, false);
    }

    /**
     * @param withSign a positive value gets "+"
     * @param withUnit values of 1e4 and more are shown in 万 or 亿
     */
    public static String formatDouble(Double value, int digits, boolean withSign, boolean withUnit) {
        if (value == null || value.isNaN() || value.isInfinite()) {
            return EMPTY_VALUE;
        }
        String text;
        if (withUnit) {
            long scale = getDynamicScale(value);
            // The unit follows this value alone: 123456.789 with 2 digits gives "12.35万".
            text = fixed(value / scale, digits) + getScaleText(scale);
        } else {
            text = fixed(value, digits);
        }
        // Only positive values get "+". Negatives keep their own "-", and zero gets neither.
        return withSign && value > 0 ? "+" + text : text;
    }

    /** A whole number below 1e4 stays whole; larger ones get digits decimals and a unit. */
    public static String formatInt(Double value, int digits) {
        if (value == null || value.isNaN() || value.isInfinite()) {
            return EMPTY_VALUE;
        }
        // 9999.4 gives "9,999"; 12345.0 with 1 digit gives "1.2万".
        long scale = getDynamicScale(value);
        if (scale == SCALE_ONE) {
            return fixed(value, 0);
        }
        return fixed(value / scale, digits) + getScaleText(scale);
    }

    /** value divided by scale (no unit text); whole when the scale is 1. */
    public static String formatIntWithScale(Double value, int digits, long scale, boolean withSign) {
        if (value == null || value.isNaN() || value.isInfinite()) {
            return EMPTY_VALUE;
        }
        // scale must not be 0. Passing one scale from getDynamicScale over all values puts a
        // column of numbers in the same unit.
        String text = fixed(value / scale, scale == SCALE_ONE ? 0 : digits);
        return withSign && value > 0 ? "+" + text : text;
    }

    /** value divided by scale with digits decimals (no unit text). */
    public static String formatWithScale(Double value, int digits, long scale, boolean withSign) {
        if (value == null || value.isNaN() || value.isInfinite()) {
            return EMPTY_VALUE;
        }
        String text = fixed(value / scale, digits);
        return withSign && value > 0 ? "+" + text : text;
    }

    /** A fraction as a percent: 0.1234 gives "12.34%". */
    public static String formatPercent(Double value, int digits) {
        return formatPercent(value, digits, false, false);
    }

    public static String formatPercent(Double value, int digits, boolean withSign, boolean withUnit) {
        if (value == null || value.isNaN() || value.isInfinite()) {
            return EMPTY_VALUE;
        }
        // The unit applies to the percent figure: 123.45 becomes 12345, shown as "1.23万%" with 2
        // digits.
        return formatDouble(value * 100, digits, withSign, withUnit) + "%";
    }

    /** The unit that suits the largest absolute value: 1, 1e4 or 1e8. */
    public static long getDynamicScale(Double... values) {
        // Null, NaN and infinite values are skipped, and if none is left the result is 1. A bound
        // belongs to the larger unit, so exactly 10000 or -10000 gives 1e4.
        double max = 0;
        if (values != null) {
            for (Double v : values) {
                if (v != null && !v.isNaN() && !v.isInfinite()) {
                    max = Math.max(max, Math.abs(v));
                }
            }
        }
        if (max >= SCALE_YI) {
            return SCALE_YI;
        }
        if (max >= SCALE_WAN) {
            return SCALE_WAN;
        }
        return SCALE_ONE;
    }

    public static String getScaleText(long scale) {
        if (scale == SCALE_YI) {
            return "亿";
        }
        if (scale == SCALE_WAN) {
            return "万";
        }
        return "";
    }

    /** A count, in 万 with digits decimals from 1e4 on. */
    public static String getUinit(long count, int digits) {
        // Below 1e4 the count is printed as is, without grouping: 9999 gives "9999", while 123456
        // with 1 digit gives "12.3万".
        if (Math.abs(count) < SCALE_WAN) {
            return String.valueOf(count);
        }
        return fixed((double) count / SCALE_WAN, digits) + "万";
    }

    /** The number in text, 0 if there is none. */
    public static int str2Int(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** digits decimals, thousands grouped: 3323223323.2 gives "3,323,223,323.20". */
    private static String fixed(double value, int digits) {
        // US symbols keep "," and "." on any device locale. A new format is made per call because
        // DecimalFormat is not thread-safe.
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        format.setRoundingMode(RoundingMode.HALF_UP);
        // BigDecimal.valueOf takes the double's shortest decimal text, so 2.675 rounds HALF_UP to
        // "2.68". NaN and infinities must be kept out, because it throws on them.
        return format.format(BigDecimal.valueOf(value));
    }
}
