package com.netease.money.widgets.taglayout;

import android.view.View;

/**
 * Callback for a single tag click; position is the tag's index within the FlowTagLayout.
 */
public interface OnTagClickListener {
    /**
     * 标签点击事件
     *
     * @param parent   父亲
     * @param view     点击标签view
     * @param position 当前位置
     */
    void onItemClick(FlowTagLayout parent, View view, int position);
}
