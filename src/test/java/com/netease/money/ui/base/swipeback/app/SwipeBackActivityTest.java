package com.netease.money.ui.base.swipeback.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The pages' base runs its hooks in order, wraps the page for swipe-back, and home steps back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeBackActivityTest {

    public static class Page extends SwipeBackActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void getIntentData(Bundle savedInstanceState) {
            calls.add("intent:" + (mActvityIntent != null));
        }

        @Override
        protected void setContentView() {
            calls.add("content");
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void setupToolbar() {
            calls.add("toolbar");
        }

        @Override
        public void setupViews() {
            calls.add("views");
        }

        @Override
        protected void loadData() {
            calls.add("data");
        }

        @Override
        protected void onBack() {
            calls.add("back");
            super.onBack();
        }
    }

    @Test
    public void hooksRunInOrderAndHomeFinishes() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        assertEquals(asList("intent:true", "content", "toolbar", "views", "data"), page.calls);
        assertSame(page.getSwipeBackLayout(), ((android.view.ViewGroup) page.getWindow().getDecorView()).getChildAt(0));

        MenuItem home = new RoboMenuItem(android.R.id.home);
        page.onOptionsItemSelected(home);
        assertEquals("back", page.calls.get(page.calls.size() - 1));
        assertTrue(page.isFinishing());
    }
}
