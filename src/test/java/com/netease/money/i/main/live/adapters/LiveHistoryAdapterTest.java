/*
 * Two LiveHistoryInfo items are parsed from JSON with Gson and handed to the adapter. One view
 * holder is created and bound to position 0 and then to position 1, and each time its views are
 * read by id. Reusing the same holder shows that binding sets the fee label's visibility both
 * ways, not only once.
 */
package com.netease.money.i.main.live.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.money.i.R;
import com.netease.money.i.main.live.pojo.LiveHistoryInfo;
import com.netease.money.widgets.recycleview.hfrecycleview.HFViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;

/**
 * An expert's past lives: a paid one (is_fee 2) carries the paid label, a free one (1) does not; each row gives
 * the time range without the year and how many took part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveHistoryAdapterTest {

    /**
     * Returns local-time millis in a fixed year. The month is 1-based, which is why it is lowered
     * by one for Calendar's 0-based months. For example, at(3, 7, 9, 30) is day 7 of month 3 at
     * 09:30, which the row shows as "03-07 09:30".
     */
    private static long at(int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() drops the seconds and milliseconds that getInstance() took from the current
        // time, so the times come out on exact minutes.
        c.clear();
        c.set(2016, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void paidLiveIsLabelledAndRowsShowTimeRangeAndParticipants() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Gson gson = new Gson();
        LiveHistoryInfo free = gson.fromJson("{\"id\":401,\"title\":\"复盘：白酒行情\",\"is_fee\":1,\"participants\":120,\"live_starttime\":"
                + at(3, 7, 9, 30) + ",\"live_endtime\":" + at(3, 7, 15, 0) + "}", LiveHistoryInfo.class);
        LiveHistoryInfo paid = gson.fromJson("{\"id\":402,\"title\":\"银行股机会\",\"is_fee\":2,\"participants\":45,\"live_starttime\":"
                + at(3, 1, 20, 0) + ",\"live_endtime\":" + at(3, 1, 21, 5) + "}", LiveHistoryInfo.class);
        LiveHistoryAdapter adapter = new LiveHistoryAdapter(Arrays.asList(free, paid));

        // createViewHolder and bindViewHolder are the public RecyclerView.Adapter entry points,
        // and they reach the adapter's own create and bind code.
        HFViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals(View.GONE, row.getView(R.id.tv_live_history_fee).getVisibility());
        assertEquals("复盘：白酒行情", ((TextView) row.getView(R.id.tv_live_history_live_title)).getText().toString());
        // Both ends are shown as month-day hour:minute, joined by "~", with no year.
        assertEquals("03-07 09:30~03-07 15:00", ((TextView) row.getView(R.id.tv_live_history_live_time)).getText().toString());
        assertEquals("120 人参与", ((TextView) row.getView(R.id.tv_live_history_participants)).getText().toString());

        // the same row bound to the paid live carries the label
        adapter.bindViewHolder(row, 1);
        // This holder had the label hidden after position 0, so binding the paid item has to make
        // it visible again.
        assertEquals(View.VISIBLE, row.getView(R.id.tv_live_history_fee).getVisibility());
        assertEquals("03-01 20:00~03-01 21:05", ((TextView) row.getView(R.id.tv_live_history_live_time)).getText().toString());
    }
}
