/*
 * Shows an agreement text in a scrollable view with agree and disagree buttons; both buttons call
 * finish, and agreeing first stores true under a preference key.
 */
package com.netease.money.i.live.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.PrefHelper;

public class LiveProtocolFragment extends BaseFragment {
    @Override
    protected int getRootViewId() {
        return R.layout.fragment_protocol;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);

        // A single listener serves both buttons and tells them apart by view id, so disagree only
        // calls finish and stores nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_agree) {
                    PrefHelper.putBoolean(getActivity(), "yijingjin_protocol_key", true);

                }
                finish();
            }
        };

        v(view, R.id.tv_disagree).setOnClickListener(clickListener);
        v(view, R.id.tv_agree).setOnClickListener(clickListener);
        ((TextView)(v(view, R.id.tv_protocol))).setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
