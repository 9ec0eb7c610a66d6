/*
 * Lists expert tips in a loading RecyclerView and groups them under sticky day headers. A tip with
 * empty content shows its price and a 购买 button; any other tip shows 已购买 and hides the price. Each
 * row and its buy button are tagged with their ExpertTipInfo and share the one click listener
 * passed in, so the caller decides what a click does. getHeaderId gives rows from the same local
 * day the same id, and the sticky header adapter draws one DayHeaderViewHolder for each run of
 * equal ids.
 */
package com.netease.money.i.main.live.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.main.live.pojo.ExpertTipInfo;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.recycleview.LoadingRecycleViewAdapter;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.TimeZone;

public class ExpertTipListAdapter extends LoadingRecycleViewAdapter<ExpertTipInfo> implements StickyRecyclerHeadersAdapter<LoadingRecycleViewAdapter<ExpertTipInfo>.BaseViewHolder> {

    class TipViewHolder extends LoadingRecycleViewAdapter<ExpertTipInfo>.BaseViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        public TextView timeHourText;
        public TextView timeDayText;
        public TextView priceText;
        public TextView buyButton;
        public View priceLayout;

        public TipViewHolder(View rootView) {
            super(rootView);
            titleText = ViewUtils.find(rootView, R.id.tip_title);
            subtitleText = ViewUtils.find(rootView,R.id.tip_subtitle);
            timeHourText = ViewUtils.find(rootView,R.id.tip_time_hour);
            timeDayText = ViewUtils.find(rootView,R.id.tip_time_day);
            priceText = ViewUtils.find(rootView,R.id.tip_price);
            buyButton = ViewUtils.find(rootView,R.id.tip_buy);
            priceLayout = ViewUtils.find(rootView,R.id.rl_price);

            // The listener is attached once per holder; rows differ only by the tag written in
            // update.
            buyButton.setOnClickListener(clickListener);
            rootView.setOnClickListener(clickListener);
        }

        @Override
        public void update(int position) {
            super.update(position);

            ExpertTipInfo info = (ExpertTipInfo)entity;
            // The tags are reset on each bind, so a recycled view hands the listener the tip it
            // shows now, not an earlier one.
            itemView.setTag(entity);
            buyButton.setTag(entity);

            titleText.setText(info.getTitle());
            subtitleText.setText(info.getSubtitle());
            timeHourText.setText(DateUtils.getDDAndHHMM(info.getCreateTime()));
            // Empty content is treated as not bought. A tip with any content counts as bought and
            // its price block is hidden.
            if(TextUtils.isEmpty(info.getContent())){
                priceText.setText("" + info.getPrice());
                buyButton.setBackgroundResource(R.drawable.bg_expert_tip_buy);
                priceLayout.setVisibility(View.VISIBLE);
                buyButton.setText("购买");
                buyButton.setOnClickListener(clickListener);
            }
            else{
                buyButton.setText("已购买");
                buyButton.setBackgroundResource(R.drawable.bg_expert_tip_buyed);
                priceLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set in the constructor; every holder reads it when it is built.
     */
    View.OnClickListener clickListener;

    public ExpertTipListAdapter(Context ctx, List<ExpertTipInfo> data,View.OnClickListener listener) {
        super(ctx, data);
        clickListener = listener;
    }

    @Override
    public BaseViewHolder createItemHolder(View rootView, int viewType) {
        return new TipViewHolder(rootView);
    }

    @Override
    protected int getItemView(int resType) {
        return R.layout.expert_tip_item;
    }

    @Override
    public long getHeaderId(int position) {
        // The footer row returns -1 so that it falls outside every day group.
        if (getItemViewType(position) == TYPE_FOOTER) {
            return -1;
        } else {
            // Uses the Modified Julian Day of the publish time in the device's time zone. Tips
            // published at 09:00 and 23:00 on one local day get the same id, and a tip at 00:10
            // the next day gets that id plus one.
            return DateTime.forInstant(mDataList.get(position).getPublishTime(), TimeZone.getDefault()).getModifiedJulianDayNumber().intValue();
        }
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // inflater comes from LoadingRecycleViewAdapter.
        View v = inflater.inflate(R.layout.live_timeline_day, null);
        return new DayHeaderViewHolder(v);
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder viewholder, int position) {
        // onCreateHeaderViewHolder only builds DayHeaderViewHolder, so this holds for every header
        // made here.
        if (viewholder instanceof DayHeaderViewHolder) {
            viewholder.update(position);
        }
    }

    /**
     * 日头的view HOlder
     */
    class DayHeaderViewHolder extends BaseViewHolder {
        TextView dayText;

        public DayHeaderViewHolder(View rootView) {
            super(rootView);
            dayText = ViewUtils.find(rootView, R.id.tvDay);
        }

        @Override
        public void update(int position) {
            super.update(position);
            // getHeaderId groups rows by publish time, but this label is built from the create
            // time of the row at the given position.
            ExpertTipInfo entity = mDataList.get(position);
            DateTime cd = DateTime.forInstant(entity.getCreateTime(), TimeZone.getDefault());
            // Month and day are not zero-padded: month 3, day 7 gives 3月7日.
            dayText.setText(cd.getMonth() + "月" + cd.getDay() + "日");
        }
    }

}
