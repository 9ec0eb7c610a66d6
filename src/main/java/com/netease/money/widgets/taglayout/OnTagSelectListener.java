package com.netease.money.widgets.taglayout;

import java.util.List;

/**
 * Reports the full current selection on each change, not just the tag that changed.
 */
public interface OnTagSelectListener {

    /**
     * 选中标签监听
     *
     * @param parent            父亲
     * @param selectedPositions 当前选中的位置
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedPositions);
}
