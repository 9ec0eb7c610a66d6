/*
 * Gives a pager one color per position. Every slot starts at 0, and getColor treats 0 as unset,
 * returning the up color from UpDownColorManager instead. resetColor overrides one slot, and the
 * constructor fixes the count.
 */
package com.netease.money.i.stock.stockdetail;

import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.prism.ColorProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PagerColorProvider implements ColorProvider {

    private List<Integer> pagerColors;

    public PagerColorProvider(int size) {
        // Fills the list with size zeros. The list never grows or shrinks after this.
        pagerColors = new ArrayList<>(Collections.nCopies(size, 0));
    }

    @Override
    public int getColor(int index) {
        int pagerColor = pagerColors.get(index);
        // Because 0 marks an unset slot, passing 0 to resetColor brings back the fallback color.
        return pagerColor != 0 ? pagerColor : UpDownColorManager.upColor();
    }


    public void resetColor(int index, int color) {
        // Rejects any index outside 0..size-1 and names both the index and the size in the
        // message.
        if (index >= pagerColors.size() || index < 0) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + pagerColors.size());
        }
        pagerColors.set(index, color);
    }


    @Override
    public int getCount() {
        return pagerColors.size();
    }

}
