/*
 * Shows a static help page. The layout id goes to the base activity's content setup, ButterKnife
 * then binds the toolbar, and setupToolbar sets that toolbar and the page title.
 */
package com.netease.money.i.stockplus.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

public class RechargeHelpActivity extends SwipeBackActivity {


    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.pay_recharge_help_activity;
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        // mToolbar is null until this runs, and setupToolbar passes it to setToolBar.
        ButterKnife.bind(this);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        setToolBar(mToolbar);
        setTitle("常见问题", true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setupViews() {
        super.setupViews();

    }


    /**
     * Opened from the recharge screen's help menu item; no result is returned to the caller.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, RechargeHelpActivity.class);
        activity.startActivity(intent);
    }
}
