/*
 * Binds one expert per row of the field list: avatar, nickname, background image, badge icon, live
 * title, viewer count, a paid label and a live-state icon. Rows are recycled, so each branch below
 * resets the views it covers for the current item.
 */
package com.netease.money.i.stockplus.experts;

import android.text.TextUtils;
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

public class ExpertHomeFieldAdapter extends HFRecycleAdapter<ExpertInfo> {
    protected ExpertHomeFieldAdapter(List<ExpertInfo> infos) {
        super(infos);
    }

    @Override
    public int getMItemLayoutId(int i) {
        return R.layout.adapter_expert_field_new_home_item;
    }

    @Override
    public void convert(HFViewHolder helper, ExpertInfo item, int position) {
        ImageView iv_expert_home_expert_img = helper.getView(R.id.iv_expert_home_expert_img);
        CircleImageView civ_expert_home_image = helper.getView(R.id.civ_expert_home_image);
        TextView tv_expert_home_nickname = helper.getView(R.id.tv_expert_home_nickname);

        ImageView iv_v_icon = helper.getView(R.id.iv_v_icon);

        ImageView iv_play_type = helper.getView(R.id.iv_play_type);
        TextView tv_looker = helper.getView(R.id.tv_looker);
        TextView tv_expert_home_follow_pay = helper.getView(R.id.tv_expert_home_follow_pay);
        TextView tv_title = helper.getView(R.id.tv_title);

        // Loads the avatar from the item's image URL, passing a fallback drawable resource to the
        // loader.
        PicLoader.loadImage(civ_expert_home_image, item.getImage(), R.drawable.setting_no_photo);

        tv_expert_home_nickname.setText(item.getNickName());

        // Cleared first so that a row without a live title shows no text left from a recycled row.
        tv_title.setText("");
        if (item.getLiveInfo() != null) {
            tv_title.setText(item.getLiveInfo().getTitle());
            // The viewer count is the participant number followed by a fixed suffix, e.g. 12 gives
            // "12 人在看".
            tv_looker.setText(item.getLiveInfo().getParticipants() + " 人在看");
            // An is_fee value of 1 hides the label; any other value shows the paid text and makes
            // the label visible.
            if (item.getLiveInfo().getIs_fee() == 1) {
                tv_expert_home_follow_pay.setText("免费");
                tv_expert_home_follow_pay.setVisibility(View.GONE);
            } else {
                tv_expert_home_follow_pay.setText("付费");
                tv_expert_home_follow_pay.setVisibility(View.VISIBLE);
            }
        } else {
            tv_title.setText("");
            // Without live info the row shows zero viewers and hides the paid label.
            tv_looker.setText("0 人在看");
            tv_expert_home_follow_pay.setVisibility(View.GONE);
        }

        // With no background image the recycled view is cleared.
        if (!TextUtils.isEmpty(item.getBackgroundImage()))
            PicLoader.loadImage(iv_expert_home_expert_img, item.getBackgroundImage());
        else
            iv_expert_home_expert_img.setImageDrawable(null);
        // Only items of TYPE_V show the badge icon; for all other items it is hidden, so a
        // recycled row drops a badge it showed before.
        if (item.getType() == ExpertInfo.TYPE_V) {
            iv_v_icon.setVisibility(View.VISIBLE);
            PicLoader.loadImage(iv_v_icon, R.drawable.v_icon_expert_home);
        } else {
            iv_v_icon.setVisibility(View.GONE);
        }
        // States 1 to 4 show the view with their icon, state 0 hides it; other values leave the
        // view as it was.
        switch (item.getPlatformLiveState()) {
            case 0:
                iv_play_type.setVisibility(View.GONE);
                break;
            case 1:
                iv_play_type.setVisibility(View.VISIBLE);
                PicLoader.loadImage(iv_play_type, R.drawable.expert_home_field_item_play_wait);
                break;
            case 2:
                iv_play_type.setVisibility(View.VISIBLE);
                PicLoader.loadImage(iv_play_type, R.drawable.expert_home_field_item_play_word);
                break;
            case 3:
                iv_play_type.setVisibility(View.VISIBLE);
                PicLoader.loadImage(iv_play_type, R.drawable.expert_home_field_item_play_video);
                break;
            case 4:
                iv_play_type.setVisibility(View.VISIBLE);
                PicLoader.loadImage(iv_play_type, R.drawable.expert_home_item_live_end);
                break;
        }
    }
}
