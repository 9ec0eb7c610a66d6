/*
 * Binds each row of a list of experts who are live. Each row shows the avatar, nickname, live
 * title, a V badge, a head background by position and a live-state play icon. The follow button
 * gets a ChildViewClickListener carrying the item's position in mDatas, so the host can find which
 * row was tapped. The head background and play icon use helpers shared with
 * ExpertListFieldAdapter.
 */
package com.netease.money.i.stockplus.experts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.stockplus.experts.pojo.ExpertInLiveInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;
import com.netease.money.widgets.recycleview.hfrecycleview.HFViewHolder;

import java.util.List;

public class ExpertListInLiveAdapter extends HFRecycleAdapter<ExpertInLiveInfo> {
    protected ExpertListInLiveAdapter(List<ExpertInLiveInfo> datas) {
        super(datas);
    }

    @Override
    public void convert(HFViewHolder holder, ExpertInLiveInfo itemData, int index) {

        CircleImageView civExpertHomeLiveItemAvatar = (CircleImageView) holder.getView(R.id.civ_expert_home_live_item_avatar);
        TextView tvExpertHomeHeaderLiveNickname = (TextView) holder.getView(R.id.tv_expert_home_header_live_nickname);

        ImageView ivExpertHeadPlay = (ImageView) holder.getView(R.id.civ_expert_item_play);
        TextView btnExpertHomeHeaderFieldFollow = (TextView) holder.getView(R.id.btn_expert_home_header_field_follow);
        ImageView ivExpertHeadImageBg = (ImageView) holder.getView(R.id.iv_expert_head_image_bg);//头像边框

        ImageView ivExpertHeadImageV = (ImageView) holder.getView(R.id.iv_v_icon);  //认证
        TextView tvExpertHomeHeaderLiveDec = (TextView) holder.getView(R.id.tv_expert_home_header_live_dec);

        PicLoader.loadImage(civExpertHomeLiveItemAvatar,itemData.getExpertsInfo().getImage(),R.drawable.setting_no_photo);
        // The description line shows the live session's title, not a field of the expert.
        tvExpertHomeHeaderLiveDec.setText(itemData.getLiveInfo().getTitle());
        tvExpertHomeHeaderLiveNickname.setText(itemData.getExpertsInfo().getNickName());

        // Unlike the heat adapter, this one does not change the button text by follow state. The
        // position comes from mDatas.indexOf, so the first of several equal items is reported.
        btnExpertHomeHeaderFieldFollow.setOnClickListener(new ChildViewClickListener(mDatas.indexOf(itemData)));//自定义ItemChild的点击事件①
        // The V badge shows only for type 2. Its visibility is set on every bind, so a recycled
        // holder shows it again for a type 2 expert.
        if (itemData.getExpertsInfo().getType() == ExpertInfo.TYPE_V) {
            ivExpertHeadImageV.setVisibility(View.VISIBLE);
            PicLoader.loadImage(ivExpertHeadImageV,R.drawable.v_icon_expert_home);
        } else {
            ivExpertHeadImageV.setVisibility(View.GONE);
        }

        // The head background is chosen by the bound index, and the play icon by the expert's
        // platform live state.
        ExpertListFieldAdapter.convertHeadBg(index,ivExpertHeadImageBg);
        ExpertListFieldAdapter.convertLiveState(itemData.getExpertsInfo().getPlatformLiveState(),ivExpertHeadPlay);

    }

    @Override
    public int getMItemLayoutId(int index) {
        // Every index returns the same live-row layout.
        return R.layout.expert_classify_recycle_item_live;
    }
}
