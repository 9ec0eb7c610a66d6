/*
 * Hosts one fragment under a toolbar, taking the fragment class, the title and the back-arrow
 * choice from the launching intent. onCreate sets the layout and installs the toolbar as the
 * support action bar, then applies the back icon and title. Only when no fragment tagged
 * "actionbarFragment" exists yet does it build the named class, passing the intent's extras as
 * arguments, and place it in the container. That tag check keeps a recreated activity from
 * stacking a second copy over the restored fragment.
 */
package com.netease.money.i.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.netease.money.i.R;
import com.netease.money.log.LayzLog;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

/**
 * 带 ActionBar 的 activity，内容由 intent 中指定的 fragment 填充
 */
public class ActionbarActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_activity);
        // 设置 toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back arrow is shown unless the intent explicitly sets "hasBack" to false.
        boolean hasBack = getIntent().getBooleanExtra("hasBack", true);
        showBackIcon(hasBack);
        ActionBar ab = getSupportActionBar();
        String title = getIntent().getStringExtra("title");
        // A null or empty title leaves whatever title the action bar already has.
        if (ab != null && !TextUtils.isEmpty(title)) {
            ab.setTitle(title);
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("actionbarFragment") == null) {
            try {
                Fragment fragment;
                String clazz = getIntent().getStringExtra("class");
                fragment = Fragment.instantiate(getNeActivity(),
                        clazz, getIntent().getExtras());
                fm.beginTransaction().replace(R.id.container, fragment, "actionbarFragment").commitAllowingStateLoss();
            } catch (Exception e) {
                LayzLog.e(e);
            }
        }
    }

}
