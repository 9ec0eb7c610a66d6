/*
 * Base activity for guide screens that turns the Back key into a call to closeGuide and consumes
 * it. By default closeGuide just finishes the activity, and subclasses override it to change how
 * the guide exits.
 */
package com.netease.money.i.main.guide;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

public class GuideBaseActivity extends FragmentActivity {


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if(keyCode == KeyEvent.KEYCODE_BACK) {
            closeGuide(null);
            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * 关闭新手引导
     *
     * @param view
     */
    public void closeGuide(View view) {
        // finish current activity.
        finish();
    }
}
