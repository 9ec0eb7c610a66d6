/*
 * Converts dp to whole pixels using the display density read from the first context and cached
 * statically.
 */
package com.netease.money.widgets.hubprogress;

import android.content.Context;

class DpConverter {

    private static float density = 0;

    public static int dpToPx(float dp, Context context) {

        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // The cast truncates, so a density of 1.5 and 3dp give 4.5, which becomes 4.
        return (int) (density * dp);
    }

}
