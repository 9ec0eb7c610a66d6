/*
 * Restyles the tab strip of a TabHost and needs no state of its own. When the widget exists, it
 * removes dividers, sets side and bottom margins from dimension resources and sets a background.
 * Then each tab's navi_tab layout gets a first, middle or last background selector according to
 * its position, and the current tab's layout is marked selected. Only the tab views present at the
 * time of the call are styled.
 */
package com.netease.money.i.info;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.netease.money.i.R;

/**
 * 子标签样式控制
 */
public class InfoStyleUtil {
    /**
     * inject the tab
     *
     * @param context the activity which inject the tab
     * @param mTabHost the tabHost
     */
    public static void setTabStyle(Context context, TabHost mTabHost) {
        if (mTabHost.getTabWidget() != null) {
            TabWidget widget = mTabHost.getTabWidget();
            widget.setDividerDrawable(null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // getDimension returns pixels as a float, and the int cast truncates it, so 12.75
            // becomes 12.
            int margin = (int) context.getResources().getDimension(R.dimen.info_sub_tab_margin);
            int marginBottom = (int) context.getResources().getDimension(R.dimen.info_sub_tab_margin_bottom);
            // The top margin is zero, and left and right use the same value.
            lp.setMargins(margin,0,margin,marginBottom);
            widget.setLayoutParams(lp);
            widget.setBackgroundResource(R.drawable.info_sub_tab_bg);
        }
        int count = mTabHost.getTabWidget().getChildCount();
        for (int i = 0; i < count; i++) {
            // A tab view that has no navi_tab child is skipped.
            LinearLayout tabLayout =  (LinearLayout) mTabHost.getTabWidget().getChildAt(i).
                    findViewById(R.id.navi_tab);
            if (tabLayout != null) {
                // The index chooses the selector: 0 gets first, count - 1 gets last and the rest
                // get middle. With a single tab, index 0 matches the first branch, so that tab
                // gets the first selector.
                if (i == 0) {
                    tabLayout.setBackgroundResource(R.drawable.styled_tab_first_selector);
                } else if (i == count - 1) {
                    tabLayout.setBackgroundResource(R.drawable.styled_tab_last_selector);
                } else {
                    tabLayout.setBackgroundResource(R.drawable.styled_tab_middle_selector);
                }
            }
        }

        // Only the current tab's layout is set selected, so its selector shows the selected state.
        ViewGroup currentView = (ViewGroup) mTabHost.getCurrentTabView();
        if (currentView != null) {
            LinearLayout currentTabLayout = (LinearLayout) currentView.findViewById(R.id.navi_tab);
            if (currentTabLayout != null) {
                currentTabLayout.setSelected(true);
            }
        }

    }
}
