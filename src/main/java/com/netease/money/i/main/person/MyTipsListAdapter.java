/*
 * RecyclerView adapter for the user's expert tips, each row an ExpertTipHolder built from
 * person_tips_list_item. The holder attaches the adapter's single click listener to the whole row.
 * In update it tags the row with its position so the listener can tell rows apart, fills title,
 * subtitle, update time and expert name, and shows the right indicator only for a positive unread
 * count.
 */
package com.netease.money.i.main.person;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.main.live.pojo.ExpertTipInfo;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.widgets.recycleview.LoadingRecycleViewAdapter;

import java.util.List;

public class MyTipsListAdapter extends LoadingRecycleViewAdapter<ExpertTipInfo> {

    private View.OnClickListener mItemClick;

    public MyTipsListAdapter(Context context, List<ExpertTipInfo> dataList, View.OnClickListener itemClick) {
        super(context, dataList);
        mItemClick = itemClick;
    }

    @Override
    protected int getItemView(int viewType) {
        return R.layout.person_tips_list_item;
    }

    @Override
    public LoadingRecycleViewAdapter<ExpertTipInfo>.BaseViewHolder createItemHolder(View view, int viewType) {
        return new ExpertTipHolder(view, viewType);
    }


    class ExpertTipHolder extends LoadingRecycleViewAdapter<ExpertTipInfo>.BaseViewHolder {

        @Bind(R.id.tvTitle)
        TextView tvTitle;

        @Bind(R.id.tvDigest)
        TextView tvDigest;

        @Bind(R.id.tvTime)
        TextView tvTime;

        @Bind(R.id.tvExpertName)
        TextView tvExpertName;

        @Bind(R.id.ivRightIndicator)
        ImageView ivRightIndicator;


        public ExpertTipHolder(final View itemView, int viewType) {
            super(itemView, viewType);
            // Every holder shares the one mItemClick listener, which can read the Integer position
            // tag set in update.
            RxBindingUtils.click(itemView,mItemClick);
            ButterKnife.bind(this, itemView);

        }

        @Override
        public void update(int pos) {
            super.update(pos);
            ExpertTipInfo tipInfo = mDataList.get(pos);
            // The tag holds the position passed to the most recent update call for this holder.
            itemView.setTag(Integer.valueOf(pos));
            tvTitle.setText(tipInfo.getTitle());
            tvDigest.setText(tipInfo.getSubtitle());
            tvTime.setText(DateUtils.getDDAndHHMM(tipInfo.getUpdatetime()));
            tvExpertName.setText(tipInfo.getExpertName());
            // The unread count arrives as a string, and a non-numeric value makes Integer.parseInt
            // throw. For example, "3" shows the indicator and "0" hides it.
            int unreadCount = Integer.parseInt(tipInfo.getUnreadCount());
            if (unreadCount > 0) {
                ivRightIndicator.setVisibility(View.VISIBLE);
            } else {
                ivRightIndicator.setVisibility(View.GONE);
            }
        }
    }


}
