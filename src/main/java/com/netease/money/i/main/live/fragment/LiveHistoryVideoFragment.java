/*
 * Fragment that supplies the video history layout as its root view and adds nothing to the base
 * class's view setup.
 */
package com.netease.money.i.main.live.fragment;

import android.os.Bundle;
import android.view.View;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;

public class LiveHistoryVideoFragment extends BaseFragment {
    @Override
    protected int getRootViewId() {
        return R.layout.fragment_live_history_video_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
