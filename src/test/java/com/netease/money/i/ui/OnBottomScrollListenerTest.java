package com.netease.money.i.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The paged lists load their next page when a scroll comes to rest at the last item, and only then.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnBottomScrollListenerTest {

    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 30;
        }
    }

    private int bottoms;

    private RecyclerView list() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows());
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private void scrollAndRest(RecyclerView list, OnBottomScrollListener listener, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        listener.onScrolled(list, 0, 100);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void restingOnTheLastItemAsksForTheNextPageOnce() {
        RecyclerView list = list();
        OnBottomScrollListener listener = new OnBottomScrollListener() {
            @Override
            public void onBottom() {
                bottoms++;
            }
        };
        scrollAndRest(list, listener, 10);
        assertEquals(0, bottoms);
        scrollAndRest(list, listener, 29);
        assertEquals(1, bottoms);
    }
}
