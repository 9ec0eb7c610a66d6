package com.netease.money.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/** Unit conversions and screen/view sizes in pixels. */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the system metrics, which do not reflect the app's resource
        // configuration.
        return context == null ? Resources.getSystem().getDisplayMetrics()
                : context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel. For example, density 1.5 and 3dp
        // give 4.5, which becomes 5.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int sp2px(Context context, float sp) {
        // sp follows scaledDensity, so the result also changes with the user's font size setting.
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int dimen2Px(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getScreenWidthInPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidthInPx() {
        return getScreenWidthInPx(null);
    }

    public static int getScreenHeightInPx(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeightInPx() {
        return getScreenHeightInPx(null);
    }

    /** The y of the view's top on screen. */
    public static int getViewOnScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /** Measures the view at its wanted size, so getMeasuredWidth/Height work before layout. */
    public static void measure(View view) {
        // UNSPECIFIED sets no limit, so the view measures at the size it wants.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    /** Measures the view as {@link #measure} does; returns {measured width, measured height}. */
    public static int[] measureWH(View view) {
        measure(view);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
