/*
 * Compound row for the alert screen. It inflates a fixed label-and-value layout into itself, sets
 * the label from the alertLabel XML attribute, and exposes setValue to change the value text.
 * Every constructor routes through init, so the child views exist before setValue can be called.
 */
package com.netease.money.i.stock.alert;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.i.R;

public class AlertSettingView extends LinearLayout {
    private TextView valueText;
    private String label;

    public AlertSettingView(Context context) {
        super(context);
        init(context, null);
    }

    public AlertSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AlertSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.AlertSettingView, 0, 0);
            try {
                // The label stays null when no attributes are given.
                label = a.getString(R.styleable.AlertSettingView_alertLabel);
            } finally {
                a.recycle();
            }
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent and then adding means the inflated root's XML layout params
        // are not applied.
        addView(inflater.inflate(R.layout.imoney_alert_view,
                null));

        ((TextView) findViewById(R.id.alert_label)).setText(label);
        valueText = (TextView) findViewById(R.id.alert_value);
    }

    public void setValue(String value) {
        valueText.setText(value);
    }
}
