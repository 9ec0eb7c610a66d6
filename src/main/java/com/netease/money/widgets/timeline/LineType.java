/*
 * Integer codes for a timeline line's kind: normal, start, end, or a single point.
 */
package com.netease.money.widgets.timeline;

public class LineType {
    public static final int NORMAL = 0; // 普通线
    public static final int BEGIN = 1; // 开始线
    public static final int END = 2; // 到底底线
    public static final int ONLYONE = 3; // 仅仅只有一个点的线
}
