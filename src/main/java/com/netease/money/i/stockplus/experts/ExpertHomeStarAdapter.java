/*
 * Binds expert entries to rows of a header/footer recycler adapter. It fills avatar, nickname,
 * live count and description from each item's experts object and picks a play-type icon from its
 * live state. Every row uses one layout whatever the view type.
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

public class ExpertHomeStarAdapter extends HFRecycleAdapter<ExpertHeatAndStarInfo> {
    protected ExpertHomeStarAdapter(List<ExpertHeatAndStarInfo> dataList) {
        super(dataList);
    }

    @Override
    public void convert(HFViewHolder helper, ExpertHeatAndStarInfo item, int position) {
        ImageView ivExpertImg = helper.getView(R.id.iv_expert_home_expert_img);
        CircleImageView civExpertImg = helper.getView(R.id.civ_expert_home_image);
        TextView tvNickName = helper.getView(R.id.tv_expert_home_nickname);
        ImageView ivVIcon = helper.getView(R.id.iv_v_icon);
        ImageView ivPlayType = helper.getView(R.id.iv_play_type);
        TextView tvLooker = helper.getView(R.id.tv_looker);
        TextView tvTitle = helper.getView(R.id.tv_title);
        PicLoader.loadImage(civExpertImg, item.getExperts().getImage());
        tvNickName.setText(item.getExperts().getNickName());
        // Concatenating with an empty string means setText always receives text rather than a
        // number.
        tvLooker.setText(item.getExperts().getExistingLive() + "");
        tvTitle.setText(item.getExperts().getDesc());
        // States 2 and 3 each load an icon. Any other state loads nothing here and leaves the icon
        // view as it was.
        switch (item.getExperts().getPlatformLiveState()) {
            case 2:
                //图文直播中
                PicLoader.loadImage(ivPlayType, R.drawable.expert_home_field_item_play_word);
                break;
            case 3:
                //视频直播中
                PicLoader.loadImage(ivPlayType, R.drawable.expert_home_field_item_play_video);
                break;
            default:
                break;
        }
    }

    /**
     * viewType is ignored, so every row inflates the same layout.
     */
    @Override
    public int getMItemLayoutId(int viewType) {
        return R.layout.adapter_expert_field_new_home_item;
    }
}
