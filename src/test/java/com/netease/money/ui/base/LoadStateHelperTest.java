/*
 * Checks LoadStateHelper's overlay in a bare FragmentActivity whose only content is a FrameLayout
 * container. The helper puts a LoadStateFragment into that container, and the test finds it again
 * under LOAD_STATE_TAG plus the container id. One test walks the states in order: loading shows
 * the spinner, and a failure shows the message and icon. A tap on the overlay then calls the
 * listener once and shows the spinner again, and success removes the fragment.
 */
package com.netease.money.ui.base;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.money.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The load-state overlay of a page: loading, failed with tap to reload, success removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadStateHelperTest {

    public static class PageActivity extends FragmentActivity {
        /**
         * Fixed id for the container, so the helper can be pointed at it and the fragment tag
         * rebuilt from it.
         */
        static final int CONTAINER = 0x7f7f0001;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }
    }

    private PageActivity activity;
    private int reloads;
    /**
     * Answers true from isReloadClick and counts onReloadClick calls in reloads, so the test can
     * see that the tap reaches the listener.
     */
    private final LoadStateHelper.OnReloadClickListener listener = new LoadStateHelper.OnReloadClickListener() {
        @Override
        public boolean isReloadClick() {
            return true;
        }

        @Override
        public void onReloadClick() {
            reloads++;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PageActivity.class).setup().get();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns null once the fragment has been removed, which the final assertion relies on.
     */
    private View overlay() {
        LoadStateFragment f = LoadStateFragment.getLoadFragment(activity.getSupportFragmentManager(),
                LoadStateFragment.LOAD_STATE_TAG + PageActivity.CONTAINER);
        return f == null ? null : f.getView();
    }

    @Test
    public void loadingThenFailedThenReloadThenSuccess() {
        LoadStateHelper helper = LoadStateHelper.getInstance(activity, listener, PageActivity.CONTAINER, true);
        // Idles the looper first so the overlay fragment's view exists before it is looked up.
        idle(10);
        View view = overlay();
        assertNotNull(view);
        assertTrue(helper.isLoading());
        assertEquals(View.VISIBLE, view.findViewById(R.id.pbLoading).getVisibility());

        helper.loadFailed("no data", 0);
        assertFalse(helper.isLoading());
        // The failure's text and icon are checked only after 500 ms of looper time, which allows
        // the helper to post that change.
        idle(500);
        TextView text = (TextView) view.findViewById(R.id.tvLoad);
        assertEquals("no data", text.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ivLoad).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.pbLoading).getVisibility());

        view.findViewById(R.id.rlLoad).performClick();
        assertEquals(1, reloads);
        assertEquals(View.VISIBLE, view.findViewById(R.id.pbLoading).getVisibility());

        helper.showLoading();
        assertTrue(helper.isLoading());
        helper.loadSuccess();
        assertFalse(helper.isLoading());
        idle(2000);
        assertNull(overlay());
    }
}
