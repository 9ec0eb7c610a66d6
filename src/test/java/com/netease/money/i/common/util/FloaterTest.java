package com.netease.money.i.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloaterTest {

    @Test
    public void sectionBarIsPinnedOnlyWhileItsSectionIsScrolledThrough() {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout section = new LinearLayout(app);
        FrameLayout tabParent = new FrameLayout(app);
        LinearLayout bar = new LinearLayout(app);
        bar.setPadding(1, 2, 3, 4);
        tabParent.addView(bar);
        section.addView(tabParent);
        FrameLayout overlay = new FrameLayout(app);
        section.layout(0, 500, 100, 1000);
        bar.layout(0, 0, 100, 40);

        Floater floater = new Floater(new Rect());
        floater.setStafulPadding(new Rect(0, 0, 0, 0));
        floater.setOverFlowFix(overlay);

        assertNull(floater.floater(100, 500, tabParent, section, null));
        assertSame(tabParent, bar.getParent());

        View pinned = floater.floater(600, 500, tabParent, section, null);
        assertSame(bar, pinned);
        assertSame(overlay, bar.getParent());
        assertSame(bar, floater.floater(700, 500, tabParent, section, pinned));

        assertNull(floater.floater(980, 500, tabParent, section, pinned));
        assertSame(tabParent, bar.getParent());
        assertEquals(2, bar.getPaddingTop());
    }
}
