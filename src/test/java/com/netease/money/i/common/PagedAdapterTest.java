package com.netease.money.i.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagedAdapterTest {

    /** Pages of three numbers. */
    private static class NumberLoader implements PagedLoader<Integer> {
        final List<Integer> data = new ArrayList<Integer>();
        int pagesAsked;

        @Override public void loadNextPage() {
            pagesAsked++;
            int start = data.size();
            data.addAll(Arrays.asList(start, start + 1, start + 2));
        }
        @Override public void refresh() { }
        @Override public void retry() { }
        @Override public void initState() { }
        @Override public boolean isInit() { return pagesAsked == 0; }
        @Override public boolean needAutoRefresh() { return false; }
        @Override public void clear() { data.clear(); }
        @Override public int currentSize() { return data.size(); }
        @Override public List<Integer> getData() { return data; }
        @Override public int getCount() { return data.size(); }
        @Override public Integer getItem(int position) { return data.get(position); }
        @Override public void setPageLoadListener(PageLoadListener pageLoadListener) { }
    }

    @Test
    public void showingTheLastItemAsksForTheNextPage() {
        NumberLoader loader = new NumberLoader();
        loader.loadNextPage();
        PagedAdapter adapter = new PagedAdapter(RuntimeEnvironment.getApplication(), loader) {
            @Override
            protected View getPagedItemView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(getContext());
                view.setText(String.valueOf(getItem(position)));
                return view;
            }
        };
        assertEquals(3, adapter.getCount());
        adapter.getView(0, null, null);
        adapter.getView(1, null, null);
        assertEquals(1, loader.pagesAsked);
        TextView last = (TextView) adapter.getView(2, null, null);
        assertEquals("2", last.getText().toString());
        assertEquals(2, loader.pagesAsked);
        assertEquals(6, adapter.getCount());
    }
}
