/*
 * Shows a scrollable protocol text with agree and disagree buttons that share one click listener;
 * either button finishes the screen. Only agreeing records the agreement through RxLive and sets
 * RESULT_OK on the activity from getNeActivity.
 */
package com.netease.money.i.main.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxLive;

public class LiveProtocolFragment extends BaseFragment {
    @Override
    protected int getRootViewId() {
        return R.layout.fragment_protocol;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disagree button skips this branch, so no result is set and the caller gets
                // Android's default RESULT_CANCELED.
                if (v.getId() == R.id.tv_agree) {
                    RxLive.getInstance().setProtocolAgreed();
                    getNeActivity().setResult(Activity.RESULT_OK);
                }
                finish();
            }
        };
        v(rootView, R.id.tv_disagree).setOnClickListener(onClickListener);
        v(rootView, R.id.tv_agree).setOnClickListener(onClickListener);
        TextView tvProtocol = v(rootView, R.id.tv_protocol);
        // The movement method lets the protocol TextView scroll its own text without a wrapping
        // ScrollView.
        tvProtocol.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
