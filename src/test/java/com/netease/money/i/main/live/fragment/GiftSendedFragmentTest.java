/*
 * FullScreenActivity hosts the fragment named in its "class" extra. After the first idle, the test
 * moves the main looper clock forward one second at a time. The activity is still open after one
 * second and finishing after two, so it closes more than one and at most two seconds after it is
 * shown.
 */
package com.netease.money.i.main.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.netease.money.i.R;
import com.netease.money.i.ui.FullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * After a gift is sent the full-screen confirmation shows its picture, and closes by itself two
 * seconds later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftSendedFragmentTest {

    @Test
    public void confirmationShowsThenClosesAfterTwoSeconds() {
        Intent intent = new Intent().putExtra("class", GiftSendedFragment.class.getName());
        ActivityController<FullScreenActivity> controller = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        FullScreenActivity activity = controller.get();
        // This runs the work posted during setup without moving the clock, so the timing checks
        // that follow start from zero.
        ShadowLooper.idleMainLooper();

        View picture = activity.findViewById(R.id.iv_gift_sent_success);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertFalse(activity.isFinishing());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        // The looper clock now stands at two seconds since setup.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }
}
