/*
 * Plays a gift-sent confirmation: the success image is hidden, then shown with a zoom-in animation
 * on the next pass of the view's message queue. After 2000 ms the host is closed with a fade-out,
 * unless this fragment's view was destroyed first.
 */
package com.netease.money.i.main.live.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;

public class GiftSendedFragment extends BaseFragment {

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_gift_send_success;
    }

    @Override
    protected void setupViews(final View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        // Hidden first so the image does not flash fully drawn before its zoom animation starts.
        view.findViewById(R.id.iv_gift_sent_success).setVisibility(View.GONE);
        view.post(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.iv_gift_sent_success).setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_enter);
                view.findViewById(R.id.iv_gift_sent_success).startAnimation(anim);
            }
        });
        // Closes the screen 2000 ms after setup.
        view.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 // Skipped once the view is destroyed, so a screen the user
                                 // already left is not finished a second time.
                                 if(!isDestroyView) {
                                     finish();
                                     // Called right after finish so the exit uses the hold and
                                     // fade-out animations instead of the default transition.
                                     getNeActivity().overridePendingTransition(R.anim.hold, R.anim.fade_out);
                                 }
                             }
                         },
                2000);
    }

}
