/*
 * Fills the window's content area with a fragment whose class name comes from the intent extra
 * "class". The fragment is built through its no-argument constructor, and the intent's extras are
 * not passed to it. The "noTitleFragment" tag check stops a restored fragment from being replaced
 * on recreation. finish holds the entering screen and plays an exit animation chosen by the
 * intent, fading out by default.
 */
package com.netease.money.i.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;
import com.netease.money.log.LayzLog;

/**
 * 无标题的全屏 activity，内容由 intent 中指定类名的 fragment 填充
 */
public class FullScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("noTitleFragment") == null) {
            try {
                Fragment fragment;
                String clazz = getIntent().getStringExtra("class");
                // Reflection needs a public no-argument constructor; a bad name or wrong type
                // throws and is only logged below.
                fragment = (Fragment) Class.forName(clazz).newInstance();
                fm.beginTransaction().replace(android.R.id.content, fragment, "noTitleFragment").commitAllowingStateLoss();
            } catch (Exception e) {
                LayzLog.e(e);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // 处理退出时的 activity 动画
        int out = getIntent().getIntExtra("outAnimation", R.anim.fade_out);
        // The transition is overridden right after finish so it replaces the default exit
        // animation.
        overridePendingTransition(R.anim.hold, out);
    }
}
