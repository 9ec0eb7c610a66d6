/*
 * Builds one row of a summary table in code: the data constructor inflates a row layout into this
 * linear layout and fills a percent cell, a name cell and a number cell. The percent and the
 * number share one text color, and the name keeps its default color.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.StringHandler;

/**
 * 简介View
 */
public class StockIntroductionTextView extends LinearLayout {

    public StockIntroductionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockIntroductionTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 简介表格：
     */
    public StockIntroductionTextView(Context context, Double persent, String name, Double num, int color) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stock_detail_summary_textview, this, true);
        TextView persentView = (TextView) this.findViewById(R.id.form_persent_value);
        TextView nameView = (TextView) this.findViewById(R.id.form_name_value);
        TextView numView = (TextView) this.findViewById(R.id.form_num_value);
        // The percent arrives on a 0–100 scale and is divided by 100 before formatting with two
        // decimals, so 12.5 is passed on as 0.125. Both persent and num are Double, so a null
        // value throws NullPointerException when it is unboxed.
        persentView.setText(StringHandler.formatPercent(persent / 100.0, 2));
        persentView.setTextColor(color);
        nameView.setText(name);
        numView.setText(StringHandler.formatDouble(num, 2));
        numView.setTextColor(color);
    }
}
