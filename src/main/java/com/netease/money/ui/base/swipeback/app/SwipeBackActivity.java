package com.netease.money.ui.base.swipeback.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.netease.money.base.BaseActivity;
import com.netease.money.ui.base.swipeback.SwipeBackLayout;

/**
 * A {@link BaseActivity} that the user can close by dragging it from the left edge of the
 * screen ({@link SwipeBackLayout}). {@link #mActvityIntent} and {@link #mManager} are the
 * starting intent and the fragment manager, set before the hooks run.
 */
public abstract class SwipeBackActivity extends BaseActivity implements SwipeBackActivityBase {

    protected Intent mActvityIntent;
    protected FragmentManager mManager;
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActvityIntent = getIntent();
        mManager = getSupportFragmentManager();
        // The window background is made transparent so the activity underneath shows through while
        // this one is dragged aside.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSwipeBackLayout = new SwipeBackLayout(this);
        // The fields are set before super.onCreate, so they are already in place for anything
        // super.onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The layout is attached only after the content view exists. The parent check keeps it
        // from being attached twice.
        if (mSwipeBackLayout.getParent() == null) {
            mSwipeBackLayout.attachToActivity(this);
        }
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        mSwipeBackLayout.scrollToFinishActivity();
    }
}
