/*
 * Binds expert home-page rows whose layout and content depend on each item's infoType: section
 * headers for the popular and live groups, live-broadcast rows and popular-expert rows.
 * getViewType returns the item's infoType, getMItemLayoutId maps it to a layout, and convert fills
 * that layout's views from the same item, so the three must agree on the type values. Live and
 * popular rows both show an avatar, nickname and a live-mode badge; they differ in showing the
 * broadcast title and participant count versus the fan count.
 */
package com.netease.money.i.stockplus.experts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.stockplus.experts.pojo.ExpertHomeInfo;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;
import com.netease.money.widgets.recycleview.hfrecycleview.HFViewHolder;

import java.util.List;

public class ExpertListHeaderAdapter extends HFRecycleAdapter<ExpertHomeInfo> {

    /**
     * Type codes stored in ExpertHomeInfo.infoType; both classify codes share one header layout.
     */
    private static final int VIEW_TYPE_CLASSIFY_POPUL = 1 ;
    private static final int VIEW_TYPE_CLASSIFY_LIVE = 2 ;
    private static final int VIEW_TYPE_LIVE = 3 ;
    private static final int VIEW_TYPE_POPUL = 4 ;

    protected ExpertListHeaderAdapter(List<ExpertHomeInfo> datas) {
        super(datas);
    }

    @Override
    public void convert(HFViewHolder holder, ExpertHomeInfo obj, int position) {
        // Both header types bind the same way: the section name, plus a forward arrow shown only
        // when the item reports more.
        if (obj.infoType == VIEW_TYPE_CLASSIFY_LIVE) {
            TextView tvDes = (TextView) holder.getView(R.id.tv_expert_home_header_classify_text);
            ImageView ivForward =  (ImageView) holder.getView(R.id.iv_expert_home_header_classify_more);
            ivForward.setVisibility(obj.isMore()?View.VISIBLE:View.GONE);
            tvDes.setText(obj.getInfoTypeName());
        } else if (obj.infoType == VIEW_TYPE_CLASSIFY_POPUL) {
            TextView tvDes = (TextView) holder.getView(R.id.tv_expert_home_header_classify_text);
            ImageView ivForward =  (ImageView) holder.getView(R.id.iv_expert_home_header_classify_more);
            ivForward.setVisibility(obj.isMore()?View.VISIBLE:View.GONE);
            tvDes.setText(obj.getInfoTypeName());
        } else if (obj.infoType == VIEW_TYPE_LIVE) {
            CircleImageView cvHeader =  (CircleImageView) holder.getView(R.id.civ_expert_home_live_item_avatar);
            TextView tvName =  (TextView) holder.getView(R.id.tv_expert_home_header_live_nickname);
            TextView tvDes =  (TextView) holder.getView(R.id.tv_expert_home_header_live_dec);
            TextView tvNum =  (TextView) holder.getView(R.id.tv_expert_home_header_live_participants);
            ImageView ivType =  (ImageView) holder.getView(R.id.iv_expert_home_header_live_sel);
            // Live rows take avatar and name from the expert info but title and participant count
            // from the live info.
            PicLoader.loadImage(cvHeader,obj.getExpertsInfo().getImage());
            tvDes.setText(obj.getLiveInfo().getTitle());
            tvName.setText(obj.getExpertsInfo().getNickName());
            tvNum.setText(obj.getLiveInfo().getParticipants() + "");
            // 3: video live, 2: text live
            if(obj.getExpertsInfo().getPlatformLiveState() == 3){
                ivType.setVisibility(View.VISIBLE);
                ivType.setImageResource(R.drawable.expert_home_item_live_video);
            }else if(obj.getExpertsInfo().getPlatformLiveState() == 2){
                ivType.setVisibility(View.VISIBLE);
                ivType.setImageResource(R.drawable.expert_home_item_live_text);
            }else{
                // Any other live state hides the badge, which also clears a badge left on a reused
                // view.
                ivType.setVisibility(View.GONE);
            }
        } else if (obj.infoType == VIEW_TYPE_POPUL) {
            CircleImageView cvHeader =  (CircleImageView) holder.getView(R.id.civ_expert_home_live_item_avatar);
            TextView tvName =  (TextView) holder.getView(R.id.tv_expert_home_header_live_nickname);
            TextView tvDes =  (TextView) holder.getView(R.id.tv_expert_home_header_field_fans);
            ImageView ivType =  (ImageView) holder.getView(R.id.iv_expert_home_header_live_sel);
            PicLoader.loadImage(cvHeader, obj.getExpertsInfo().getImage());
            tvName.setText(obj.getExpertsInfo().getNickName());
            // Popular rows show the fan count instead of live details, with the same badge rule.
            tvDes.setText(obj.getExpertsInfo().getFans() + "");
            if(obj.getExpertsInfo().getPlatformLiveState() == 3){
                ivType.setVisibility(View.VISIBLE);
                ivType.setImageResource(R.drawable.expert_home_item_live_video);
            }else if(obj.getExpertsInfo().getPlatformLiveState() == 2){
                ivType.setVisibility(View.VISIBLE);
                ivType.setImageResource(R.drawable.expert_home_item_live_text);
            }else{
                ivType.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getMItemLayoutId(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_CLASSIFY_POPUL :
                return R.layout.expert_home_recycle_item_classify;
            case VIEW_TYPE_CLASSIFY_LIVE :
                return R.layout.expert_home_recycle_item_classify;
            case VIEW_TYPE_LIVE :
                return R.layout.expert_home_recycle_item_live;
            case VIEW_TYPE_POPUL :
                return R.layout.expert_home_recycle_item_field;

            default:
                // Unknown types fall back to the platform's single-text-line layout, and convert
                // binds nothing for them because no branch matches.
                return android.R.layout.simple_list_item_1;
        }
    }

    @Override
    public int getViewType(int position) {
        // The item's infoType is the view type, e.g. 3 selects the live layout and the live branch
        // of convert.
        return mDatas.get(position).infoType;
    }
}
