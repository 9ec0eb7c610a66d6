package com.netease.money.ui.base.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** A lazy page loads only while the user sees it, and pauses when he no longer does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseLayzFragmentTest {

    public static class HostActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(0x7f7f0010);
            setContentView(container);
        }
    }

    public static class Page extends BaseLayzFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void setupViews(View view, Bundle savedInstanceState) {
            rootView = new FrameLayout(getActivity());
        }

        @Override
        protected void onLazyLoad() {
            calls.add("load");
        }

        @Override
        protected void onLazyPause() {
            calls.add("pause");
        }
    }

    @Test
    public void loadsWhenShownAndPausesWhenHiddenOrLeft() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        Page page = new Page();
        page.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(0x7f7f0010, page).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(new ArrayList<String>(), page.calls);

        page.setUserVisibleHint(true);
        assertEquals(asList("load"), page.calls);
        page.setUserVisibleHint(true);
        assertEquals(asList("load"), page.calls);

        activity.getSupportFragmentManager().beginTransaction().hide(page).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(asList("load", "pause"), page.calls);
        activity.getSupportFragmentManager().beginTransaction().show(page).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(asList("load", "pause", "load"), page.calls);

        controller.pause();
        assertEquals(asList("load", "pause", "load", "pause"), page.calls);
        controller.resume();
        assertEquals(asList("load", "pause", "load", "pause", "load"), page.calls);
    }
}
