/*
 * Shows past live sessions in a header/footer recycler list. Each row uses the same item layout
 * and shows a fee marker, the title, a participant count and the start-to-end time range.
 */
package com.netease.money.i.main.live.adapters;

import android.view.View;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.main.live.pojo.LiveHistoryInfo;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;
import com.netease.money.widgets.recycleview.hfrecycleview.HFViewHolder;

import java.util.List;

public class LiveHistoryAdapter extends HFRecycleAdapter<LiveHistoryInfo> {

    public LiveHistoryAdapter(List<LiveHistoryInfo> data) {
        super(data);
    }

    @Override
    public void convert(HFViewHolder viewHolder, LiveHistoryInfo data, int position) {

        TextView tvFee = viewHolder.getView(R.id.tv_live_history_fee);
        TextView tvTitle = viewHolder.getView(R.id.tv_live_history_live_title);
        TextView tvLiveTime = viewHolder.getView(R.id.tv_live_history_live_time);
        TextView tvParticipants = viewHolder.getView(R.id.tv_live_history_participants);

        // An is_fee of exactly 1 hides the fee marker, and any other value shows it. Visibility is
        // set both ways, so a recycled row never keeps the earlier state.
        if (data.getIs_fee() == 1) {
            tvFee.setVisibility(View.GONE);
        }else {
            tvFee.setVisibility(View.VISIBLE);
        }

        tvTitle.setText(data.getTitle());
        tvParticipants.setText(data.getParticipants() + " 人参与");

        // Both ends of the session go through the same date formatter and are joined with "~" to
        // form the range.
        tvLiveTime.setText(DateUtils.getDDHHMMUnWithYear(data.getLive_starttime()) + "~" +
                DateUtils.getDDHHMMUnWithYear(data.getLive_endtime()));
    }

    /**
     * Every position returns the same layout, so all rows share one shape.
     */
    @Override
    public int getMItemLayoutId(int position) {
        return R.layout.adapter_live_history_item;
    }
}
