/*
 * List adapter base for popup grids that also tracks a selected position, starting at 0, for
 * subclasses to use when building items.
 */
package com.netease.money.widgets.popup;

import android.content.Context;

import com.netease.money.utils.ArrayListAdapter;

import java.util.List;

public abstract class BasePopGridAdapter<T> extends ArrayListAdapter<T> {

    protected int selectedIndex = 0;

    public BasePopGridAdapter(Context context, List<T> list) {
        super(context, list);

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index and returns this for chaining; nothing here redraws the grid.
     */
    public BasePopGridAdapter setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

}
