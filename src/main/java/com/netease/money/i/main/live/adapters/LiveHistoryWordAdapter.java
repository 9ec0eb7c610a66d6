/*
 * Binds each LiveHistoryWordInfo to one row of the history list layout. It shows the title, the
 * pretty-formatted end time and the participant count. It also puts a click listener on the look
 * view, which reports the item's list position through the base adapter's child-view click
 * mechanism.
 */
package com.netease.money.i.main.live.adapters;

import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.main.live.pojo.LiveHistoryWordInfo;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;
import com.netease.money.widgets.recycleview.hfrecycleview.HFViewHolder;

import java.util.List;

public class LiveHistoryWordAdapter extends HFRecycleAdapter<LiveHistoryWordInfo> {

    /**
     * These fields are reassigned in every convert call, so they only point at the views of the
     * most recently bound row.
     */
    private TextView tvLook;

    private TextView tvTitle;

    private TextView tvTime;

    private TextView tvPart;

    public LiveHistoryWordAdapter(List<LiveHistoryWordInfo> mDatas) {
        super(mDatas);
    }

    @Override
    public int getMItemLayoutId(int viewType) {
        return R.layout.adapter_live_history_word_item;
    }

    @Override
    public void convert(final HFViewHolder holder, LiveHistoryWordInfo liveinfo, int posi) {
        tvTitle = holder.getView(R.id.tv_live_history_word_live_title);
        tvTime = holder.getView(R.id.tv_live_history_word_live_time);
        tvLook = holder.getView(R.id.tv_live_history_word_live_look);
        tvPart = holder.getView(R.id.tv_live_history_word_live_participants);

        tvTitle.setText(liveinfo.getTitle());
        tvTime.setText(DateUtils.getPretty(liveinfo.getLive_endtime()));
        tvPart.setText(liveinfo.getParticipants() + " 人参与");
        // The position comes from indexOf on the backing list, which gives the index of the first
        // equal element rather than posi.
        tvLook.setOnClickListener(new ChildViewClickListener(mDatas.indexOf(liveinfo)));


    }
}
