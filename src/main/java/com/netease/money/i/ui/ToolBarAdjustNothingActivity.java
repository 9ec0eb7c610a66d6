/*
 * Places one fragment, named by the intent's "class" extra, in the content area under the tag
 * "toolbarFragment", on creation and again on new intents. The fragment is built by plain
 * reflection and receives no arguments.
 */
package com.netease.money.i.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.netease.money.base.BaseActivity;
import com.netease.money.log.LayzLog;

public class ToolBarAdjustNothingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Usually does nothing, since the tagged fragment added in onCreate is found and kept.
        loadFragment();
    }

    private void loadFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("toolbarFragment");
        if (fragment == null) {
            try {
                String fragmentName = getIntent().getStringExtra("class");
                Class<?> clazz = Class.forName(fragmentName);
                // The class needs a public no-argument constructor; any reflection or cast failure
                // is logged below and nothing is shown.
                fragment = (Fragment) clazz.newInstance();
                fragmentManager.beginTransaction().replace(android.R.id.content, fragment, "toolbarFragment").commitAllowingStateLoss();
            } catch (Exception e) {
                LayzLog.e(e);
            }
        }
    }
}
