/*
 * Binds each heat/star ranking entry to a row of the heat layout: avatar, nickname, fan-growth
 * rate, fan count and follow button, with background and live icon set through
 * ExpertListFieldAdapter's static helpers in the same way as the sale list. Every value except the
 * growth rate comes from the nested ExpertInfo, so getExperts() must be non-null for each entry.
 */
package com.netease.money.i.stockplus.experts;

import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.stockplus.experts.pojo.ExpertHeatAndStarInfo;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;
import com.netease.money.widgets.recycleview.hfrecycleview.HFViewHolder;

import java.util.List;

public class ExpertListStarAdapter extends HFRecycleAdapter<ExpertHeatAndStarInfo> {

	protected ExpertListStarAdapter(List<ExpertHeatAndStarInfo> mDatas) {
		super(mDatas);

	}

	@Override
	public void convert(HFViewHolder holder, ExpertHeatAndStarInfo item, int position) {
		CircleImageView civAvatar = (CircleImageView) holder
				.getView(R.id.civ_expert_home_live_item_avatar);
		TextView tvNickname = (TextView) holder
				.getView(R.id.tv_expert_home_header_live_nickname);
		TextView tvFans = (TextView) holder
				.getView(R.id.tv_expert_home_header_field_fans);
		TextView tvFire = (TextView) holder
				.getView(R.id.tv_expert_home_header_field_fire);
		TextView btnFollow = (TextView) holder.getView(R.id.btn_expert_home_header_field_follow);
		ImageView ivVIcon = (ImageView) holder.getView(R.id.iv_v_icon);
		ImageView expertPlayIcon = (ImageView) holder.getView(R
				.id.civ_expert_item_play);
		ImageView ivBackground = (ImageView) holder.getView(R.id.iv_expert_head_image_bg);

		PicLoader.loadImage(civAvatar, item.getExperts().getImage(), R.drawable.setting_no_photo);
		tvNickname.setText(item.getExperts().getNickName());
		// Casting the float growth rate to int drops the fraction toward zero: 12.9 shows "12" and
		// -3.7 shows "-3".
		tvFire.setText(((int) item.getFansGrowthRate()) + "");
		tvFans.setText(item.getExperts().getFans() + "");
		// The listener receives the item's index in mDatas through indexOf, not the position
		// argument.
		btnFollow.setOnClickListener(new ChildViewClickListener(mDatas.indexOf(item)));
		btnFollow.setText(item.getExperts().getIsfocus() == 1 ? "已关注" : "关注");
		ExpertListFieldAdapter.convertHeadBg(position,ivBackground);
		ExpertListFieldAdapter.convertLiveState(item.getExperts().getPlatformLiveState(), expertPlayIcon);
	}

	/**
	 * One layout serves every view type.
	 */
	@Override
	public int getMItemLayoutId(int viewType) {
		return R.layout.expert_classify_recycle_item_heat;
	}
}
