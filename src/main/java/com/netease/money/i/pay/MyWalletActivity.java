/*
 * Hosts the balance web fragment under a toolbar with a back icon and a fixed title, inside a
 * swipe-back activity. launch starts it from any Context. The fragment is added only on a fresh
 * create, because after recreation the fragment manager restores the existing one.
 */
package com.netease.money.i.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.netease.money.i.R;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

public class MyWalletActivity extends SwipeBackActivity {

    Toolbar mToolbar;

    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, MyWalletActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState==null) {
            MyAalletFragment mMyAalletFragment = new MyAalletFragment();
            // commitAllowingStateLoss lets the replace go through even if state has already been
            // saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.rlContent, mMyAalletFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.h5_base_activity;
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // Looks up the toolbar in the h5_base_activity layout.
        mToolbar = (Toolbar) v(R.id.toolbar);
        setToolBar(mToolbar);
        showBackIcon(true);
        setTitle("我的金币");
    }
}
