/*
 * Shows one fragment, whose class name comes from the "class" extra, in the activity's content
 * area under the tag "toolbarFragment", with the intent extras as its arguments. The same loading
 * runs on creation and on each new intent.
 */
package com.netease.money.i.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.netease.money.base.BaseActivity;
import com.netease.money.log.LayzLog;

public class ToolBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFragment(getIntent());
    }

    private void loadFragment(Intent intent) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Bundle argument = intent.getExtras();
        // An existing tagged fragment, for example after recreation or when a new intent arrives,
        // is kept and nothing is replaced.
        Fragment fragment = supportFragmentManager.findFragmentByTag("toolbarFragment");
        if (fragment == null) {
            try {
                String fragmentName = getIntent().getStringExtra("class");
                fragment = Fragment.instantiate(getNeActivity(), fragmentName, argument);
                supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment,
                        "toolbarFragment").commitAllowingStateLoss();
            } catch (Exception e) {
                // Failures such as an unknown class name are only logged, which leaves the content
                // area empty.
                LayzLog.e(e);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadFragment(intent);
    }
}
