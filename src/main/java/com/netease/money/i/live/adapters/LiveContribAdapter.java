/*
 * Lists the live-stream contribution ranking, one row per RankInfo with coin count, nickname and a
 * round badge showing the rank number. The badge colour comes from a resource colour array read
 * once in the constructor: the first three ranks each get their own entry and every later rank
 * shares the fourth.
 */
package com.netease.money.i.live.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.live.pojo.RankInfo;
import com.netease.money.widgets.design.BaseRecycleAdapter;
import com.netease.money.widgets.textdrawable.TextDrawable;

import java.util.List;

/**
 * 直播贡献榜适配器
 */
public class LiveContribAdapter extends BaseRecycleAdapter<LiveContribAdapter.ContribuViewHolder, RankInfo> {

    /**
     * One round-shape builder is reused for every badge.
     */
    private TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().round();
    int[] colors = null;

    public LiveContribAdapter(List<RankInfo> mList, Context mContext) {
        super(mList, mContext);
        colors = mContext.getResources().getIntArray(R.array.clr_live_contribu_nick);
    }

    @Override
    public ContribuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mConvertView = mLayoutInflater.inflate(R.layout.live_contribu_item, null);
        return new ContribuViewHolder(mConvertView);
    }

    @Override
    public void onBindViewHolder(ContribuViewHolder holder, int position) {
        RankInfo mRankInfo = getItem(position);
        // Appends a fixed coin-unit suffix to the count.
        holder.mTvCoins.setText(mRankInfo.getCoins() + "金币");
        holder.mTvNick.setText(mRankInfo.getNick_name());

        // Example: position 0 shows "1" in colors[0]; position 7 shows "8" in colors[3]. The array
        // must hold at least four entries.
        int color = colors[3];
        if (position < 3) {
            color = colors[position];
        }

        TextDrawable drawable = mDrawableBuilder.build(String.valueOf(position+1), color);
        holder.mIvFlag.setImageDrawable(drawable);
    }

    class ContribuViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.ivFloag)
        ImageView mIvFlag;
        @Bind(R.id.tvNick)
        TextView mTvNick;
        @Bind(R.id.tvCoins)
        TextView mTvCoins;

        public ContribuViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
