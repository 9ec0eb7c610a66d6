/*
 * Holds the app-wide rise, fall and unchanged colors and drawables for text, charts, candlestick
 * and volume bars in static fields. init reads the stored selector and fills every field. Selector
 * 0 puts red on rises and green on falls, any other value swaps them, and unchanged stays grey
 * either way. The getters just return those fields, so init must have run first or they return 0,
 * and it must run again after the preference changes for the new choice to take effect. The two
 * helpers color a batch of TextViews by direction.
 */
package com.netease.money.i.setting;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.util.PrefHelper;

public class UpDownColorManager {
    /**
     * Labels indexed by selector value; getSettingString picks index 0 for selector 0 and index 1
     * for anything else.
     */
    public static String[] UPDOWN_COLOR = new String[] { "红涨绿跌", "绿涨红跌" };
    private static int DOWN_COLOR;
    private static int UP_COLOR;
    private static int KEEP_COLOR;
    private static int selector;
    private static int DOWN_DRAWABLE_RESOURCE;
    private static int UP_DRAWABLE_RESOURCE;
    private static int KEEP_DRAWABLE_RESOURCE;

	private static int CHART_UP_COLOR;
	private static int CHART_DOWN_COLOR;
	private static int CHART_KLINE_UP_COLOR;
	private static int CHART_KLINE_DOWN_COLOR;
	private static int CHART_KLINE_VOLUME_UP_COLOR;
	private static int CHART_KLINE_VOLUME_DOWN_COLOR;

    public static void init(Context context) {
        Resources resources = context.getResources();
        // Defaults to 0, the red-rise scheme, when no choice has been stored.
        selector = PrefHelper.getInt(context, Constants.SETTING_PREF_UPDOWN_COLOR_SELECTOR, 0);
        if (selector == 0) {
            UP_COLOR = resources.getColor(R.color.red_color);
            DOWN_COLOR = context.getResources().getColor(R.color.green_color);
            KEEP_COLOR = context.getResources().getColor(R.color.grey_color_keep);

            // These are drawable resource ids, not resolved colors like the other fields.
            UP_DRAWABLE_RESOURCE =  R.drawable.shape_red;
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
            // The unchanged color is the same grey in both branches.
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

    public static int chartUpColor() {
		return CHART_UP_COLOR;
	}

	public static int chartDownColor() {
		return CHART_DOWN_COLOR;
	}

	public static int chartKlineUpColor() {
		return CHART_KLINE_UP_COLOR;
	}

	public static int chartKlineDownColor() {
		return CHART_KLINE_DOWN_COLOR;
	}

	public static int chartKlineVolumeUpColor() {
		return CHART_KLINE_VOLUME_UP_COLOR;
	}

	public static int chartKlineVolumeDownColor() {
		return CHART_KLINE_VOLUME_DOWN_COLOR;
	}

    /**
     * Returns the selector as read by the last init, not the currently stored value.
     */
    public static int getSettingValue() {
        return selector;
    }

    public static String getSettingString() {
        return selector == 0 ? UPDOWN_COLOR[0] : UPDOWN_COLOR[1];
    }

    /**
     * Every given view gets the same color; passing no views does nothing.
     */
    public static void setUpdownColor(boolean isUp, TextView... views) {
		int color;

		if (isUp) {
			color = upColor();
		} else {
			color = downColor();
		}

		for (TextView one : views) {
			one.setTextColor(color);
		}
	}

	public static void setUpDownColorCompareToZero(Double value, TextView... views) {
		// Null and exactly zero leave the views untouched rather than applying the unchanged
		// color. For example, 1.2 takes upColor and -0.5 takes downColor.
		if (value == null || value == 0) {
			return;
		}

		int color;

		if (value > 0) {
			color = upColor();
		} else {
			color = downColor();
		}

		for (TextView one : views) {
			one.setTextColor(color);
		}
	}
}
