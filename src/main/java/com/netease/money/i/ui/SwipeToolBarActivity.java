/*
 * Hosts a single fragment named by the intent's "class" extra and adds swipe-back and
 * keep-screen-on behaviour around it. onCreate reuses the fragment tagged "SwipeToolBarActivity"
 * if the manager already holds one; otherwise it instantiates the fragment with the intent extras
 * as arguments. onPostCreate then applies the swipe-back flag read in onCreate. Screen flags are
 * added in onResume when the extras ask for them and cleared in onPause, and back presses go to
 * the fragment first.
 */
package com.netease.money.i.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.netease.money.log.LayzLog;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

public class SwipeToolBarActivity extends SwipeBackActivity {

    private Fragment fragment;
    /**
     * Intent extras, kept for onResume; null when the intent carries none.
     */
    Bundle argument = null;
    private boolean isSwipeBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        argument = getIntent().getExtras();
        fragment = fragmentManager.findFragmentByTag("SwipeToolBarActivity");
        // Read on every creation, recreation included, so swipe-back follows the intent.
        isSwipeBack = getIntent().getBooleanExtra("TAG_ISSWIPEBACK", true);
        try {
            if (fragment == null) {
                String fragmentName = getIntent().getStringExtra("class");

                // A missing or unknown class name throws here; the error is only logged and the
                // activity stays empty.
                fragment = Fragment.instantiate(getNeActivity(), fragmentName, argument);
                fragmentManager.beginTransaction().replace(android.R.id.content, fragment,
                        "SwipeToolBarActivity").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            LayzLog.e(e);
        }

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Must follow onCreate, which reads the flag; with no extra, swipe-back stays enabled.
        setSwipeBackEnable(isSwipeBack);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(argument != null && argument.getBoolean("TAG_SCREENON", false)){
            onScreenOn();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes the press only if it implements OnBackPressedListener and returns
        // true; otherwise normal back handling runs.
        if (fragment == null || !(fragment instanceof OnBackPressedListener) || !((OnBackPressedListener) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    protected void onScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause whether or not they were set; onResume adds them again on return.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
}
