/*
 * Activity that hosts MyAalletFragment in R.id.rlContent under a toolbar with a fixed title.
 * launch starts it from any Context.
 */
package com.netease.money.i.stockplus.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.netease.money.i.R;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

public class MyWalletActivity extends SwipeBackActivity {

    Toolbar mToolbar;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.h5_base_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding one only
        // when there is no saved state prevents a second copy.
        if (savedInstanceState == null) {
            MyAalletFragment fragment = new MyAalletFragment();
            // commitAllowingStateLoss lets the transaction run even after state was saved, at the
            // cost of losing it on a later restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.rlContent, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        mToolbar = (Toolbar) v(R.id.toolbar);
        setToolBar(mToolbar);
        setTitle("我的金币", true);
    }
}
