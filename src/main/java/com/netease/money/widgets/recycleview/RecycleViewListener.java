package com.netease.money.widgets.recycleview;

import android.view.View;

/** Listeners of recycler-view rows. */
public interface RecycleViewListener {

    /** A tap on a row: the row's type or position, and the view tapped. */
    interface OnClickListener {
        /**
         * The first argument is whatever the caller passes, a type or a position.
         */
        void onClick(int position, View view);
    }
}
