/*
 * Fragment that only inflates one guide page layout, guide_start1_layout, and keeps its root in
 * view.
 */
package com.netease.money.i.main.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;

public class GuideXiaoBaiFinish1Fragment extends BaseFragment {

    /**
     * Root of the inflated layout, reassigned on each onCreateView call.
     */
    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.guide_start1_layout, container, false);
        return view;
    }
}
