/*
 * Base for expert pager fragments whose onDestroyView first has the subclass detach its list
 * decoration through removeItemDecoration, then runs the normal teardown.
 */
package com.netease.money.i.stockplus.experts;

import com.netease.money.base.BaseFragment;

public abstract class ExpertHomeBasePagerFragment extends BaseFragment {

    public void refreshData() {
        if (getParentFragment() != null && getParentFragment() instanceof ExpertListNewFragment) {
        }
    }

    public abstract void removeItemDecoration();

    @Override
    public void onDestroyView() {
        this.removeItemDecoration();
        super.onDestroyView();
    }
}
