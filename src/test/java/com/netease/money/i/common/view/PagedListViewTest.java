/*
 * Gives PagedListView a loader whose first page always fails and checks the footer. Setting the
 * adapter starts one load; the failure shows the retry text in the footer's info view, and
 * clicking that view calls the loader's retry once.
 */
package com.netease.money.i.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.PagedAdapter;
import com.netease.money.i.common.PagedLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagedListViewTest {

    /** Fails its first load and asks the listener how it went. */
    private static class FailingLoader implements PagedLoader<Map<String, Object>> {
        /**
         * Set through setPageLoadListener when the adapter is attached. loadNextPage reports to
         * it, so it must be set before any load.
         */
        PageLoadListener listener;
        int loads;
        int retries;

        /**
         * Reports loading and then an error synchronously, so the footer already shows the failure
         * when setAdapter returns.
         */
        @Override public void loadNextPage() { loads++; listener.onPageLoading(); listener.onError(); }
        @Override public void refresh() { }
        @Override public void retry() { retries++; }
        @Override public void initState() { }
        /**
         * Reports true only until the first load, which lets the list treat the first call as the
         * initial load.
         */
        @Override public boolean isInit() { return loads == 0; }
        @Override public boolean needAutoRefresh() { return false; }
        @Override public void clear() { }
        @Override public int currentSize() { return 0; }
        @Override public List<Map<String, Object>> getData() { return new ArrayList<Map<String, Object>>(); }
        @Override public int getCount() { return 0; }
        @Override public Map<String, Object> getItem(int position) { return null; }
        @Override public void setPageLoadListener(PageLoadListener pageLoadListener) { listener = pageLoadListener; }
    }

    @Test
    public void aFailedFirstPageOffersARetryInTheFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PagedListView list = new PagedListView(activity);
        FailingLoader loader = new FailingLoader();
        list.setAdapter(new PagedAdapter(activity, loader) {
            @Override
            protected View getPagedItemView(int position, View convertView, ViewGroup parent) {
                return new View(getContext());
            }
        });
        // Setting the adapter triggers exactly one page load and no more.
        assertEquals(1, loader.loads);
        TextView info = (TextView) list.findViewById(R.id.page_load_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(activity.getString(R.string.error_network_retry), info.getText().toString());
        // The info text itself is the retry control: a click calls the loader's retry.
        info.performClick();
        assertEquals(1, loader.retries);
    }
}
