/*
 * Composite view that inflates the barview layout and sets up one BaseBarView bar, a value label
 * and a field label from the values passed to the long constructor. The two XML constructors
 * inflate nothing, so these children exist only when the view is built through the long
 * constructor.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.i.R;

public class BarView extends LinearLayout {

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarView(Context context, double max, double min, double value, String valueText, String fieldName,
            int positiveColor, int negativeColor) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.barview, this, true);
        TextView numTextUp = (TextView) this.findViewById(R.id.numTextUp);
        TextView numTextDown = (TextView) this.findViewById(R.id.numTextDown);
        TextView fieldText = (TextView) this.findViewById(R.id.fieldName);
        // The range, value and colours are copied into the inner bar, which uses them when it
        // draws.
        BaseBarView barView = (BaseBarView) this.findViewById(R.id.barview);
        barView.setValue(value);
        barView.setMax(max);
        barView.setMin(min);
        barView.setNegativeColor(negativeColor);
        barView.setPositiveColor(positiveColor);

        // A positive value puts the text in the upper label and a zero or negative value puts it
        // in the lower one. This matches the side of the middle line where BaseBarView draws the
        // bar.
        if (value > 0)
            numTextUp.setText(valueText);
        else
            numTextDown.setText(valueText);

        fieldText.setText(fieldName);
    }
}
