package com.netease.money.i.common.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.netease.money.i.R;

/**
 * Row with a title and a Switch; switchOn mirrors the Switch's checked state.
 */
public class SwitchPreference extends LinearLayout {
    private TextView titleView;
    private ImageView titleIndicatorView;
    private Switch switchView;
    private boolean switchOn = false;
    private SwitchPreferenceListener listener;

    public SwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    public SwitchPreference(Context context) {
        this(context, null, 0);
    }

    public SwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchPreference);
        String title = a.getString(R.styleable.SwitchPreference_preferenceTitle);
        a.recycle();

        View root = LayoutInflater.from(context).inflate(R.layout.settings_preference_switch, this, true);
        titleView = (TextView) root.findViewById(R.id.title);
        titleView.setText(title);

        titleIndicatorView = (ImageView) root.findViewById(R.id.ivLeftIndicator);

        switchView = (Switch) root.findViewById(R.id.switch_view);
        // Every preference's switch has the same id, so a restored state would be another's; the
        // owner sets the state from its settings instead.
        switchView.setSaveEnabled(false);
        // A checked-change listener covers both taps and drags. setSwitchOn updates switchOn
        // before the widget, so calling it from code never notifies the listener; only user changes do.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A state that already matches switchOn came from setSwitchOn. Otherwise the stored
                // flag takes the widget's new state, and the listener then receives it.
                if (isChecked == switchOn) {
                    return;
                }
                switchOn = isChecked;
                if (listener != null) {
                    listener.onSwitch(SwitchPreference.this, switchOn);
                }
            }
        });
    }

    public void setSwitchOn(boolean on) {
        switchOn = on;
        switchView.setChecked(on);
    }

    public void setTitleIndicatorVisible(boolean visible) {
        titleIndicatorView.setVisibility(visible ? VISIBLE : GONE);
    }

    public interface SwitchPreferenceListener {
        void onSwitch(View view, boolean on);
    }

    public void setListener(SwitchPreferenceListener listener) {
        this.listener = listener;
    }
}
