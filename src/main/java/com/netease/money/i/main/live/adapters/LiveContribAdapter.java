/*
 * Fills the live room's contributor ranking list. The row type is chosen only by position: first
 * place gets its own layout, second and third share a layout whose avatar background shows the
 * rank, and every later row uses a plain layout with an "NO.n" label. onBindViewHolder casts each
 * holder to the class that onCreateViewHolder made for that type. The holder subclasses get their
 * views through ButterKnife's bind in their constructors.
 */
package com.netease.money.i.main.live.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.main.live.pojo.RankInfo;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.widgets.design.BaseRecycleAdapter;

import java.util.List;

/**
 * 直播间的贡献榜适配器
 */

public class LiveContribAdapter extends BaseRecycleAdapter<LiveContribAdapter.BaseViewHolder, RankInfo> {
    /**
     * These values are both the view types and the rank slots; Type_NO4 covers every position from
     * 3 on.
     */
    private static final int Type_NO1 = 0;
    private static final int Type_NO2 = 1;
    private static final int Type_NO3 = 2;
    private static final int Type_NO4 = 3;

    public LiveContribAdapter(List<RankInfo> data, Context context) {
        super(data, context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        BaseViewHolder holder = null;

        switch (type) {

            case Type_NO1:
                View convertNo1View = mLayoutInflater.inflate(R.layout.live_contribu_item_one, null);
                // The inflate call has no parent, so full-width layout params are set here by hand
                // for the two top-rank layouts.
                convertNo1View.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ContribuViewHolderOne(convertNo1View, type);
                break;
            // Second and third place share one layout and holder class. They differ only by the
            // background that is set when the row is bound.
            case Type_NO2:
            case Type_NO3:
                View convertNo23View = mLayoutInflater.inflate(R.layout.live_contribu_item_two, null);
                convertNo23View.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ContribuViewHolderTwo(convertNo23View, type);
                break;
            case Type_NO4:
                // Unlike the top-rank layouts, this one gets no explicit layout params after
                // inflation.
                View convertView = mLayoutInflater.inflate(R.layout.live_contribu_item, null);
                holder = new ContribuViewHolder(convertView, type);
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the position and not on the RankInfo. For example, position 4
        // gives Type_NO4, and its label reads "NO.5".
        int type;
        if (position == 0) {
            type = Type_NO1;
        } else if (position == 1) {
            type = Type_NO2;
        } else if (position == 2) {
            type = Type_NO3;
        }else {
            type = Type_NO4;
        }
        return type;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, int position) {
        RankInfo rankInfo = getItem(position);
        String coins = String.valueOf(rankInfo.getCoins());
        String name = rankInfo.getNick_name_v2();
        String imageUrl = rankInfo.getImage_url();

        int type = baseHolder.type;
        // The holder keeps the position it was last bound to. It is rewritten on every bind.
        baseHolder.position = position;

        if (type == Type_NO1) {
            // This cast holds because onCreateViewHolder builds a ContribuViewHolderOne for
            // Type_NO1 and for no other type.
            ContribuViewHolderOne holderOne = (ContribuViewHolderOne) baseHolder;

            holderOne.mTvCoins.setText(coins);
            holderOne.mTvNick.setText(name);
            // With an empty URL the default avatar is loaded instead, which also replaces a
            // recycled view's earlier avatar and its pending load.
            PicLoader.loadImage(holderOne.civExpertAvatar, imageUrl, R.drawable.setting_no_photo);
        } else if (type == Type_NO2 || type == Type_NO3) {
            ContribuViewHolderTwo holderTwo = (ContribuViewHolderTwo) baseHolder;

            holderTwo.mTvCoins.setText(coins);
            holderTwo.mTvNick.setText(name);
            PicLoader.loadImage(holderTwo.civExpertAvatar, imageUrl, R.drawable.setting_no_photo);
            // Both ranks share the layout, so the background is set on every bind. A recycled view
            // then cannot keep the other rank's background.
            if (type==Type_NO2){
                holderTwo.ivContribuHeadImageBg.setBackgroundResource(R.drawable.bg_contribu2);
            }else {
                holderTwo.ivContribuHeadImageBg.setBackgroundResource(R.drawable.bg_contribu3);
            }
        }else {
            ContribuViewHolder holder = (ContribuViewHolder) baseHolder;

            holder.mTvCoins.setText(coins);
            holder.mTvNick.setText(name);

            // Ranks are shown 1-based, so position 3 displays "NO.4".
            holder.tvTopNum.setText("NO." + String.valueOf(position + 1));
            PicLoader.loadImage(holder.civExpertAvatar, imageUrl, R.drawable.setting_no_photo);
        }
    }

    /**
     * Stores the row's type, which onBindViewHolder uses to choose the cast, and registers a row
     * click that does nothing.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        int type;
        public int position;

        public BaseViewHolder(View itemView, final int type) {
            super(itemView);
            this.type = type;

            RxBindingUtils.click(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }
    }

    class ContribuViewHolderOne extends BaseViewHolder {
        @Bind(R.id.tvNick)
        TextView mTvNick;
        @Bind(R.id.tvCoins)
        TextView mTvCoins;
        @Bind(R.id.civ_expert_avatar)
        CircleImageView civExpertAvatar;
        @Bind(R.id.tv_contrib)
        TextView tvContrib;
        @Bind(R.id.tv_coins_text)
        TextView tvCoinsText;

        /**
         * ButterKnife.bind must run after super, and it fills the annotated fields through this
         * holder's ViewBinder.
         */
        public ContribuViewHolderOne(View itemView, int type) {
            super(itemView, type);
            ButterKnife.bind(this, itemView);
        }
    }

    class ContribuViewHolderTwo extends BaseViewHolder {
        @Bind(R.id.tvNick)
        TextView mTvNick;
        @Bind(R.id.tvCoins)
        TextView mTvCoins;
        @Bind(R.id.civ_expert_avatar)
        CircleImageView civExpertAvatar;
        @Bind(R.id.tv_contrib)
        TextView tvContrib;
        @Bind(R.id.tv_coins_text)
        TextView tvCoinsText;

        @Bind(R.id.iv_contribu_head_image_bg)
        ImageView ivContribuHeadImageBg;

        public ContribuViewHolderTwo(View itemView, int type) {
            super(itemView, type);
            ButterKnife.bind(this, itemView);
        }
    }
    class ContribuViewHolder extends BaseViewHolder {
        @Bind(R.id.tvTopNum)
        TextView tvTopNum;
        @Bind(R.id.tvNick)
        TextView mTvNick;
        @Bind(R.id.tvCoins)
        TextView mTvCoins;
        @Bind(R.id.civ_expert_avatar)
        CircleImageView civExpertAvatar;
        @Bind(R.id.tv_contrib)
        TextView tvContrib;
        @Bind(R.id.tv_coins_text)
        TextView tvCoinsText;

        public ContribuViewHolder(View itemView, int type) {
            super(itemView, type);
            ButterKnife.bind(this, itemView);
        }
    }

}
