/*
 * Opens a swipe-back screen that shows the disclaimer layout under a toolbar titled with the
 * declaration string.
 */
package com.netease.money.i.main.setting.about;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.netease.money.i.R;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

/**
 * The disclaimer opened from the About screen: its text in a scrolling page.
 */
public class DeclaractionActivity extends SwipeBackActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, DeclaractionActivity.class));
    }

    @Override
    protected int getRootViewId() {
        return R.layout.setting_declaration_activity;
    }

    /**
     * The layout holds the text, so this only sets up the toolbar and its title.
     */
    @Override
    public void setupViews() {
        setToolBar((Toolbar) v(R.id.toolbar));
        setTitle(getString(R.string.about_declaration), true);
    }
}
