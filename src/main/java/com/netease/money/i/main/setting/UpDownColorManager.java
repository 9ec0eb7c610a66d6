/*
 * Keeps the app-wide colours and shape drawables for rising, falling and unchanged values, chosen
 * by the user's red-up or green-up preference. init reads the preference, resolves the colours
 * from resources into static fields and stores drawable ids. The getters just return those fields,
 * so init must run before use and again after the preference changes, or they return 0 or stale
 * values. The two TextView helpers apply the up or down colour from the same fields.
 */
package com.netease.money.i.main.setting;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.main.person.UserInfoDao;

public class UpDownColorManager {
    /**
     * Indexed by selector: 0 is red for rise and green for fall, 1 is the reverse.
     */
    public static String[] UPDOWN_COLOR = {"红涨绿跌", "绿涨红跌"};
    private static int UP_COLOR;
    private static int DOWN_COLOR;
    private static int KEEP_COLOR;
    private static int UP_DRAWABLE_RESOURCE;
    private static int DOWN_DRAWABLE_RESOURCE;
    private static int KEEP_DRAWABLE_RESOURCE;
    private static int CHART_UP_COLOR;
    private static int CHART_DOWN_COLOR;
    private static int CHART_KLINE_UP_COLOR;
    private static int CHART_KLINE_DOWN_COLOR;
    private static int CHART_KLINE_VOLUME_UP_COLOR;
    private static int CHART_KLINE_VOLUME_DOWN_COLOR;

    /**
     * 0 for red-up and 1 for green-up; it picks the UPDOWN_COLOR label and is returned by
     * getSettingValue.
     */
    private static int selector;

    public static void init(Context context) {
        Resources resources = context.getResources();
        // A red-up preference gives 0, anything else 1.
        selector = UserInfoDao.isUpRed() ? 0 : 1;
        if (selector == 0) {
            // Colours are resolved to ARGB ints now, while the drawable fields hold resource ids
            // for callers to load.
            UP_COLOR = resources.getColor(R.color.red_color);
            DOWN_COLOR = context.getResources().getColor(R.color.green_color);
            KEEP_COLOR = context.getResources().getColor(R.color.grey_color_keep);
            UP_DRAWABLE_RESOURCE = R.drawable.shape_red;
            DOWN_DRAWABLE_RESOURCE = R.drawable.shape_green;
            KEEP_DRAWABLE_RESOURCE = R.drawable.shape_grey;
            CHART_UP_COLOR = resources.getColor(R.color.chart_red_color);
            CHART_DOWN_COLOR = resources.getColor(R.color.chart_green_color);
            CHART_KLINE_UP_COLOR = resources.getColor(R.color.chart_kline_red_color);
            CHART_KLINE_DOWN_COLOR = resources.getColor(R.color.chart_kline_green_color);
            CHART_KLINE_VOLUME_UP_COLOR = resources.getColor(R.color.chart_kline_volume_red_color);
            CHART_KLINE_VOLUME_DOWN_COLOR = resources.getColor(R.color.chart_kline_volume_green_color);
        } else {
            UP_COLOR = resources.getColor(R.color.green_color);
            DOWN_COLOR = resources.getColor(R.color.red_color);
            // The unchanged colour and drawable are the same in both branches; only up and down
            // swap.
            KEEP_COLOR = resources.getColor(R.color.grey_color_keep);

            UP_DRAWABLE_RESOURCE = R.drawable.shape_green;
            DOWN_DRAWABLE_RESOURCE = R.drawable.shape_red;
            KEEP_DRAWABLE_RESOURCE = R.drawable.shape_grey;

            CHART_UP_COLOR = resources.getColor(R.color.chart_green_color);
            CHART_DOWN_COLOR = resources.getColor(R.color.chart_red_color);
            CHART_KLINE_UP_COLOR = resources.getColor(R.color.chart_kline_green_color);
            CHART_KLINE_DOWN_COLOR = resources.getColor(R.color.chart_kline_red_color);
            CHART_KLINE_VOLUME_UP_COLOR = resources.getColor(R.color.chart_kline_volume_green_color);
            CHART_KLINE_VOLUME_DOWN_COLOR = resources.getColor(R.color.chart_kline_volume_red_color);
        }
    }

    public static int keepColor() {
        return KEEP_COLOR;
    }

    public static int upColor() {
        return UP_COLOR;
    }

    public static int downColor() {
        return DOWN_COLOR;
    }

    public static int keepDrawableResource() {
        return KEEP_DRAWABLE_RESOURCE;

    }

    public static int upDrawableResource() {
        return UP_DRAWABLE_RESOURCE;
    }

    public static int downDrawableResource() {
        return DOWN_DRAWABLE_RESOURCE;
    }
    public static int chartUpColor(){
        return CHART_UP_COLOR;
    }
    public static int chartDownColor(){

        return CHART_DOWN_COLOR;
    }
    public static int chartKlineUpColor(){
        return CHART_KLINE_UP_COLOR;
    }
    public static int chartKlineDownColor(){
        return CHART_KLINE_DOWN_COLOR;
    }
    public static int chartKlineVolumeUpColor(){
        return CHART_KLINE_VOLUME_UP_COLOR;
    }
    public static int chartKlineVolumeDownColor(){
        return CHART_KLINE_VOLUME_DOWN_COLOR;
    }

    public static int getSettingValue() {
        return selector;
    }

    /**
     * Returns the label for the current selector, e.g. "绿涨红跌" when selector is 1.
     */
    public static String getSettingString() {
        if (selector == 0) {
            return UPDOWN_COLOR[0];
        }
        return UPDOWN_COLOR[1];
    }

    public static void setUpdownColor(boolean isUp, TextView... views) {
        // false always selects the down colour, so callers must filter out flat values themselves.
        int color = isUp ? UpDownColorManager.upColor() : UpDownColorManager.downColor();
        for (TextView textView : views) {
            textView.setTextColor(color);
        }
    }

    /**
     * 为null或0不变色
     */
    public static void setUpDownColorCompareToZero(Double value, TextView... views) {
        // The null check runs first because comparing a null Double with 0 would unbox and throw.
        if (value == null || value == 0) {
            return;
        }

        // E.g. 1.5 paints the up colour, -0.2 the down colour, and 0.0 or -0.0 leaves the text as
        // it was.
        boolean isUp = false;
        if (value > 0) {
            isUp = true;
        }
        int color = isUp ? upColor() : downColor();

        // An empty views array paints nothing.
        for (TextView textView : views) {
            textView.setTextColor(color);
        }
    }
}
