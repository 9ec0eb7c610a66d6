/*
 * A compound row view that inflates a label-and-value layout into itself, sets the label once from
 * the alertLabel XML attribute, and afterwards lets callers change only the value text through
 * setValue.
 */
package com.netease.money.i.alert;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
            // Only the alertLabel attribute is read; it is taken as the label text.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AlertSettingView, 0, 0);
            try {
                label = a.getString(R.styleable.AlertSettingView_alertLabel);
            } finally {
                a.recycle();
            }
        }
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied and addView gives the child default ones instead.
        View view = LayoutInflater.from(context).inflate(R.layout.imoney_alert_view, null);


        addView(view);
        // These lookups search this view's children, so they only succeed after addView; when
        // built from code, label stays null and the label shows empty.
        TextView labelText = (TextView) findViewById(R.id.alert_label);
        labelText.setText(label);
        valueText = (TextView) findViewById(R.id.alert_value);
    }

    public void setValue(String value) {
        valueText.setText(value);
    }

}
