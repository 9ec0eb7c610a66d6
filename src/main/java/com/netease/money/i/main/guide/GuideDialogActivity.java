/*
 * Guide screen shown as a dialog whose close path first plays an exit animation on anim_view and
 * finishes the activity only when that animation ends. Subclasses set their layout and call initUI
 * to find the animated view before closeGuide can run. The first Back press starts the close, and
 * every key after it is ignored.
 */
package com.netease.money.i.main.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.netease.money.i.R;

public class GuideDialogActivity extends GuideBaseActivity {
    protected RelativeLayout animView = null;
    private boolean closing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initUI(){
        // animView stays null until this runs, and closeGuide starts its animation on it.
        animView = (RelativeLayout) findViewById(R.id.anim_view);
    }

    /**
     * The first Back press sets closing, and every later key is swallowed, so the exit animation
     * cannot be started twice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = true;

        if(closing){
            return bRet;
        }

        if(keyCode == KeyEvent.KEYCODE_BACK) {
            closing = true;
            closeGuide(null);
        }
        else {
            bRet = super.onKeyDown(keyCode, event);
        }

        return bRet;

    }


    /**
     * 关闭新手引导
     *
     * @param view
     */
    @Override
    public void closeGuide(final View view) {
        final Animation an = AnimationUtils.loadAnimation(this, R.anim.guide_exit_to_buttom);

        an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing waits for the end of the animation so the exit is played in full.
                animView.setVisibility(View.GONE);
                closeActivity(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

        animView.startAnimation(an);
    }

    /**
     * Calls the base closeGuide, which finishes; calling this class's closeGuide would start the
     * animation again.
     */
    private void closeActivity(View view){
        // finish current activity.
        super.closeGuide(view);
    }

}
