/*
 * Builds each guide step activity with Robolectric, taps its target view, and checks both that the
 * step finishes and which activity it starts next. Steps 1 to 4 are chained by building each step
 * from the intent the previous one started. The back-key tests call onKeyDown directly and expect
 * the activity to finish. The dialog-style guide first receives an unrelated key, and the main
 * looper is run two seconds on before the check.
 */
package com.netease.money.i.main.guide;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.netease.money.i.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The newbie guide's steps: each tap opens the next step and closes the one shown, so back leaves the guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideXiaoBaiStepsTest {

    /**
     * Used for every tap: the click must both finish the current step and start another, and the
     * started intent is returned so the caller can check it and build the next step from it.
     */
    private static Intent tapThrough(GuideBaseActivity step, int target) {
        step.findViewById(target).performClick();
        assertTrue(step.isFinishing());
        return shadowOf(step).getNextStartedActivity();
    }

    @Test
    public void stepsLeadFromTheMarketToFollowingAStock() {
        Intent next = tapThrough(Robolectric.buildActivity(GuideXiaoBaiStep1Activity.class).setup().get(), R.id.button);
        assertEquals(GuideXiaoBaiStep2Activity.class.getName(), next.getComponent().getClassName());

        // Step 2's target is a list row, where the other steps use a button.
        next = tapThrough(Robolectric.buildActivity(GuideXiaoBaiStep2Activity.class, next).setup().get(), R.id.news_list_item);
        assertEquals(GuideXiaoBaiStep3Activity.class.getName(), next.getComponent().getClassName());

        next = tapThrough(Robolectric.buildActivity(GuideXiaoBaiStep3Activity.class, next).setup().get(), R.id.button);
        assertEquals(GuideXiaoBaiStep4Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backClosesTheGuide() {
        GuideXiaoBaiStep2Activity step = Robolectric.buildActivity(GuideXiaoBaiStep2Activity.class).setup().get();
        step.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(step.isFinishing());
    }

    @Test
    public void backClosesTheDialogGuideAfterAnotherKey() {
        GuideWelfareActivity guide = Robolectric.buildActivity(GuideWelfareActivity.class).setup().get();
        guide.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Moving the main looper's clock two seconds on lets any delayed work queued there run
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(guide.isFinishing());
    }
}
