/*
 * Fills expert cards in an HFRecycleAdapter list from ExpertInfo items, using the
 * expert_home_recycle_item_field layout. convert looks up each child view through the holder. It
 * then sets the description, avatar, nickname, fan count, follow label, verified icon, rank
 * background and live-state icon. The two static helpers hold the position-to-rank and
 * state-to-icon mappings. isSearchResult turns off the rank background for every row.
 */
package com.netease.money.i.stockplus.experts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;
import com.netease.money.widgets.recycleview.hfrecycleview.HFViewHolder;

import java.util.List;

public class ExpertListFieldAdapter extends HFRecycleAdapter<ExpertInfo> {
    /**
     * Public and mutable. When it is true, convert passes -1 to convertHeadBg, so no row shows a
     * rank background.
     */
    public boolean isSearchResult = false;

    public ExpertListFieldAdapter(List<ExpertInfo> mData) {
        super(mData);
    }

    @Override
    public void convert(HFViewHolder holder, ExpertInfo expert, int position) {
        CircleImageView headImage = (CircleImageView) holder.getView(R.id.civ_expert_home_live_item_avatar);
        TextView nickName = (TextView) holder.getView(R.id.tv_expert_home_header_live_nickname);
        TextView fans = (TextView) holder.getView(R.id.tv_expert_home_header_field_fans);
        ImageView play = (ImageView) holder.getView(R.id.civ_expert_item_play);
        TextView desc = (TextView) holder.getView(R.id.tv_expert_home_header_live_dec);
        TextView follow = (TextView) holder.getView(R.id.btn_expert_home_header_field_follow);

        ImageView headBg = (ImageView) holder.getView(R.id.iv_expert_head_image_bg);

        ImageView verifyImage = (ImageView) holder.getView(R.id.iv_v_icon);

        desc.setText(expert.getDesc());
        PicLoader.loadImage(headImage, expert.getImage(), R.drawable.setting_no_photo);
        nickName.setText(expert.getNickName());
        fans.setText(expert.getFans() + "");

        // Only getIsfocus() equal to 1 shows the followed text. Any other value shows the
        // unfollowed text.
        follow.setText(expert.getIsfocus() == 1 ? "已关注" : "关注");

        // The listener gets the index that indexOf finds in mDatas, not the position argument.
        // indexOf returns the first equal element, or -1 if the item is absent.
        follow.setOnClickListener(new ChildViewClickListener(mDatas.indexOf(expert)));

        if (expert.getType() == ExpertInfo.TYPE_V) {
            verifyImage.setVisibility(View.VISIBLE);
            PicLoader.loadImage(verifyImage, R.drawable.v_icon_expert_home);
        } else {
            verifyImage.setVisibility(View.GONE);
        }

        // Positions 0, 1 and 2 get the first three rank backgrounds. Later rows and all search
        // results get none.
        if (isSearchResult) {
            convertHeadBg(-1, headBg);
        } else {
            convertHeadBg(position, headBg);
        }

        convertLiveState(expert.getPlatformLiveState(), play);

    }

    /**
     * Positions 0 to 2 show expert_top01 to expert_top03. Any other value, including -1, sets
     * expert_top03 but makes the view INVISIBLE, so it still takes up its space in the layout.
     */
    public static void convertHeadBg(int iPositon, ImageView headBg) {
        switch (iPositon) {
            case 0:
                headBg.setVisibility(View.VISIBLE);
                headBg.setBackgroundResource(R.drawable.expert_top01);
                break;
            case 1:
                headBg.setVisibility(View.VISIBLE);
                headBg.setBackgroundResource(R.drawable.expert_top02);
                break;
            case 2:
                headBg.setVisibility(View.VISIBLE);
                headBg.setBackgroundResource(R.drawable.expert_top03);
                break;
            default:
                headBg.setBackgroundResource(R.drawable.expert_top03);
                headBg.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * States 2 and 3 show the audio and video icons, and states 0, 1 and 4 hide the icon. Any
     * other value matches no case and leaves play with whatever visibility and image it had
     * before.
     */
    public static void convertLiveState(int state, ImageView play) {
        switch (state) {
            case 0:

                play.setVisibility(View.GONE);
                break;
            case 1:

                play.setVisibility(View.GONE);
                break;
            case 2:

                play.setVisibility(View.VISIBLE);
                PicLoader.loadImage(play, R.drawable.expert_live_audio);
                break;

            case 3:

                play.setVisibility(View.VISIBLE);
                PicLoader.loadImage(play, R.drawable.expert_live_video);
                break;
            case 4:

                play.setVisibility(View.GONE);
                break;

        }
    }


    @Override
    public int getMItemLayoutId(int viewType) {
        return R.layout.expert_home_recycle_item_field;
    }

}
