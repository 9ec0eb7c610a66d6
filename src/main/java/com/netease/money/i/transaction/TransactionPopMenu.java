/*
 * A popup menu whose two items report to an OnPopClick listener as numbers: 1 for the password
 * item and 2 for the logout item.
 */
package com.netease.money.i.transaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.netease.money.i.R;

/**
 * The trading page's "more" menu: item 1 changes the password, item 2 logs out.
 */
public class TransactionPopMenu extends PopupWindow implements View.OnClickListener {

    public interface OnPopClick {
        void onClick(int item);
    }

    private OnPopClick mOnPopClick;

    public TransactionPopMenu(Context context) {
        // A focusable popup sized to its content; the transparent background together with
        // setOutsideTouchable lets a touch outside dismiss it.
        super(LayoutInflater.from(context).inflate(R.layout.transaction_pop_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.pop_update_pwd).setOnClickListener(this);
        getContentView().findViewById(R.id.pop_logout).setOnClickListener(this);
    }

    public void setOnPopClick(OnPopClick onPopClick) {
        mOnPopClick = onPopClick;
    }

    @Override
    public void onClick(View v) {
        // The menu closes before the listener runs; with no listener set, a tap only closes it.
        dismiss();
        if (mOnPopClick != null) {
            // Only the two items use this click listener, so every id other than the password item
            // is reported as 2.
            mOnPopClick.onClick(v.getId() == R.id.pop_update_pwd ? 1 : 2);
        }
    }
}
