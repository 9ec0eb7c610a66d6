package com.netease.money.i.common.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for message bodies: rich text set through setMText keeps its links clickable.
 */
public class MTextView extends TextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the text and makes its links tappable.
     */
    public void setMText(CharSequence text) {
        setText(text);
        // Without a LinkMovementMethod, ClickableSpans in the text are drawn but do not react to
        // taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
