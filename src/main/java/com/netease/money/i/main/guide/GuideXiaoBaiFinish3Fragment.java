/*
 * Final guide page with a close button that reports clicks to its parent fragment. onAttach keeps
 * the parent only if it implements OnCloseListener, setupViews wires the button, and onClick
 * forwards the click to onClose.
 */
package com.netease.money.i.main.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.utils.ViewUtils;

public class GuideXiaoBaiFinish3Fragment extends BaseFragment implements View.OnClickListener {

    protected View view;
    private Button mBtnClose;
    /**
     * Package-private; assigned only in onAttach and never cleared here.
     */
    OnCloseListener mOnCloseListener;

    public interface OnCloseListener {
        void onClose();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment fragment = getParentFragment();
        // Without such a parent the listener stays null, and the close button then does nothing.
        if(fragment != null && fragment instanceof OnCloseListener){
            mOnCloseListener = (OnCloseListener) fragment;
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.guide_start3_layout;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        mBtnClose = ViewUtils.find(view, R.id.btnClose);
        mBtnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(mOnCloseListener != null){
            mOnCloseListener.onClose();
        }
    }
}
