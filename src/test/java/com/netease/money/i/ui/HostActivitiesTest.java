package com.netease.money.i.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.netease.money.i.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The host screens show the fragment whose class the starting intent names, under a fixed tag, so
 * that callers reach any page through them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HostActivitiesTest {

    public static class PageFragment extends Fragment {
    }

    private static <T extends AppCompatActivity> T start(Class<T> host, Intent intent) {
        T activity = Robolectric.buildActivity(host, intent).setup().get();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    private static Intent intentFor(Class<?> host) {
        return new Intent(RuntimeEnvironment.getApplication(), host).putExtra("class", PageFragment.class.getName());
    }

    @Test
    public void toolbarHostsShowTheNamedFragmentInTheContent() {
        Fragment f1 = start(ToolBarActivity.class, intentFor(ToolBarActivity.class))
                .getSupportFragmentManager().findFragmentByTag("toolbarFragment");
        Fragment f2 = start(ToolBarAdjustNothingActivity.class, intentFor(ToolBarAdjustNothingActivity.class))
                .getSupportFragmentManager().findFragmentByTag("toolbarFragment");
        Fragment f3 = start(SwipeToolBarActivity.class, intentFor(SwipeToolBarActivity.class))
                .getSupportFragmentManager().findFragmentByTag("SwipeToolBarActivity");
        Fragment f4 = start(FullScreenActivity.class, intentFor(FullScreenActivity.class))
                .getSupportFragmentManager().findFragmentByTag("noTitleFragment");
        for (Fragment f : new Fragment[]{f1, f2, f3, f4}) {
            assertNotNull(f);
            assertEquals(PageFragment.class, f.getClass());
            assertEquals(android.R.id.content, f.getId());
        }
    }

    @Test
    public void toolbarHostPassesTheIntentExtrasAsArguments() {
        Intent intent = intentFor(ToolBarActivity.class).putExtra("stock_basic", "0600801");
        Fragment f = start(ToolBarActivity.class, intent).getSupportFragmentManager().findFragmentByTag("toolbarFragment");
        assertEquals("0600801", f.getArguments().getString("stock_basic"));
    }

    @Test
    public void actionbarHostShowsTitleAndFragmentUnderItsToolbar() {
        Intent intent = intentFor(ActionbarActivity.class).putExtra("title", "自选股");
        ActionbarActivity activity = start(ActionbarActivity.class, intent);
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("actionbarFragment");
        assertEquals(R.id.container, f.getId());
        assertEquals("自选股", activity.getSupportActionBar().getTitle());
        assertSame(activity.findViewById(R.id.toolbar).getParent(), activity.findViewById(R.id.container).getParent());
    }
}
