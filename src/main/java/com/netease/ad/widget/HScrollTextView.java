package com.netease.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A one-line text that scrolls sideways without end when it is wider than the banner.
 */
public class HScrollTextView extends TextView {

    public HScrollTextView(Context context) {
        super(context);
        // A marquee needs a single line; with several lines the text would wrap instead of
        // scrolling.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    /** A marquee only runs on a focused view; this one always counts as focused. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
