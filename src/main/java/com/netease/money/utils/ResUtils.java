/*
 * Looks up colors, drawables and strings through the caller's context or, when the caller passes
 * null, through the context init stored; a null-context call made before init fails.
 */
package com.netease.money.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Resource look-ups; {@link #init} keeps the application context for callers without one. */
public final class ResUtils {

    private static Context sContext;

    private ResUtils() {
    }

    public static void init(Context context) {
        // Stores the application context when one exists, so the static field does not hold on to
        // the passed-in component.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context ctx(Context context) {
        return context != null ? context : sContext;
    }

    public static int getColor(Context context, int colorId) {
        return ctx(context).getResources().getColor(colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ctx(context).getResources().getDrawable(drawableId);
    }

    public static String getString(Context context, int stringId) {
        return ctx(context).getString(stringId);
    }
}
