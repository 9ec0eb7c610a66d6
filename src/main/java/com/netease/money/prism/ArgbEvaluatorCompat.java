package com.netease.money.prism;

/** Blends two ARGB colours channel by channel at a fraction from 0 (start) to 1 (end). */
public class ArgbEvaluatorCompat {

    private ArgbEvaluatorCompat() {
    }

    public static ArgbEvaluatorCompat newInstance() {
        return new ArgbEvaluatorCompat();
    }

    /** The colour (an Integer) between startValue and endValue (Integers) at fraction. */
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int start = (Integer) startValue;
        int end = (Integer) endValue;
        // >>> keeps alpha in 0..255 for colours whose top bit is set; >> would sign-extend.
        int a = blend(start >>> 24, end >>> 24, fraction);
        int r = blend((start >> 16) & 0xff, (end >> 16) & 0xff, fraction);
        int g = blend((start >> 8) & 0xff, (end >> 8) & 0xff, fraction);
        int b = blend(start & 0xff, end & 0xff, fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blend(int from, int to, float fraction) {
        // Truncates toward zero: from 0 to 255 at 0.5 gives 127.
        return from + (int) (fraction * (to - from));
    }
}
