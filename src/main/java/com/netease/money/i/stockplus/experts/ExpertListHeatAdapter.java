/*
 * Binds each row of an expert list ranked by heat. Each row shows the avatar, nickname, heat
 * count, fan count, follow-button text, a V badge, a head background and a live-state play icon. A
 * ChildViewClickListener on the follow button carries the item's position in mDatas, which tells
 * the host which row's button was tapped. The head background and play icon come from static
 * helpers shared with ExpertListFieldAdapter. Every row uses one layout.
 */
package com.netease.money.i.stockplus.experts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.stockplus.experts.pojo.ExpertHeatAndStarInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;
import com.netease.money.widgets.recycleview.hfrecycleview.HFViewHolder;

import java.util.List;

public class ExpertListHeatAdapter extends HFRecycleAdapter<ExpertHeatAndStarInfo> {
    protected ExpertListHeatAdapter(List<ExpertHeatAndStarInfo> datas) {
        super(datas);
    }

    @Override
    public void convert(HFViewHolder holder, ExpertHeatAndStarInfo itemData, int index) {

        CircleImageView civExpertHomeLiveItemAvatar = (CircleImageView) holder.getView(R.id.civ_expert_home_live_item_avatar);
        TextView tvExpertHomeHeaderLiveNickname = (TextView) holder.getView(R.id.tv_expert_home_header_live_nickname);

        TextView tvExpertHomeHeaderFieldFans = (TextView) holder.getView(R.id.tv_expert_home_header_field_fans);
        TextView tvExpertHomeHeaderFieldFire = (TextView) holder.getView(R.id.tv_expert_home_header_field_fire);
        TextView btnExpertHomeHeaderFieldFollow = (TextView) holder.getView(R.id.btn_expert_home_header_field_follow);

        ImageView ivExpertHeadImageV = (ImageView) holder.getView(R.id.iv_v_icon);
        ImageView ivExpertHeadPlay = (ImageView) holder.getView(R.id.civ_expert_item_play);
        ImageView ivExpertHeadImageBg = (ImageView) holder.getView(R.id.iv_expert_head_image_bg);

        tvExpertHomeHeaderLiveNickname.setText(itemData.getExperts().getNickName());
        tvExpertHomeHeaderFieldFire.setText(itemData.getHeatCount()+"");
        tvExpertHomeHeaderFieldFans.setText(itemData.getExperts().getFans()+"");

        // isfocus 1 shows "已关注". Any other value, including 2 after an unfollow, shows "关注".
        btnExpertHomeHeaderFieldFollow.setText(itemData.getExperts().getIsfocus()==1? "已关注":"关注");
        // The position comes from mDatas.indexOf, not from index. When items are equal, the first
        // match's position is reported.
        btnExpertHomeHeaderFieldFollow.setOnClickListener(new ChildViewClickListener(mDatas.indexOf(itemData)));//自定义ItemChild的点击事件①

        PicLoader.loadImage(civExpertHomeLiveItemAvatar,itemData.getExperts().getImage(),R.drawable.setting_no_photo);
        // Only type 2 experts show the V badge. Recycled holders are made visible again for type 2
        // items, so a badge hidden for one item does not stay hidden for later ones.
        if (itemData.getExperts().getType() == ExpertInfo.TYPE_V) {
            ivExpertHeadImageV.setVisibility(View.VISIBLE);
            PicLoader.loadImage(ivExpertHeadImageV,R.drawable.v_icon_expert_home);
        } else {
            ivExpertHeadImageV.setVisibility(View.GONE);
        }
        // The head background depends on the bound index, so it follows the row's place in the
        // list.
        ExpertListFieldAdapter.convertHeadBg(index,ivExpertHeadImageBg);
        ExpertListFieldAdapter.convertLiveState(itemData.getExperts().getPlatformLiveState(),ivExpertHeadPlay);

    }

    @Override
    public int getMItemLayoutId(int index) {
        // Every index returns the same heat-row layout.
        return R.layout.expert_classify_recycle_item_heat;
    }
}
