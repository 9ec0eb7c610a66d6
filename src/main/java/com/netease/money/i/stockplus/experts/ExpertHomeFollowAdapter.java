/*
 * Binds one followed expert per row: avatar, nickname, a live-state icon, the live title, a paid
 * marker, the latest quoted question and reply, and a placeholder text shown when neither message
 * line is visible. Rows are recycled, so the message lines and the placeholder are reset at the
 * start of each bind. The placeholder's wording and background depend on whether there is live
 * info, whether the live is paid (is_fee 2), whether the user has permission and the live state.
 */
package com.netease.money.i.stockplus.experts;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;
import com.netease.money.widgets.recycleview.hfrecycleview.HFViewHolder;

import java.util.List;

public class ExpertHomeFollowAdapter extends HFRecycleAdapter<ExpertInfo> {
    protected ExpertHomeFollowAdapter(List<ExpertInfo> infos) {
        super(infos);
    }

    @Override
    public int getMItemLayoutId(int i) {
        return R.layout.adapter_expert_follow_home_item;
    }

    @Override
    public void convert(HFViewHolder helper, ExpertInfo item, int position) {
        CircleImageView civ_expert_home_follow_item_image = helper.getView(R.id.civ_expert_home_follow_item_image);
        CircleImageView civ_expert_home_follow_item_play = helper.getView(R.id.civ_expert_home_follow_item_play);
        TextView tv_expert_home_follow_nickname = helper.getView(R.id.tv_expert_home_follow_nickname);
        RelativeLayout rl_expert_home_follow_pay = helper.getView(R.id.rl_expert_home_follow_pay);
        TextView tv_expert_home_follow_title = helper.getView(R.id.tv_expert_home_follow_title);
        TextView tv_expert_home_follow_reply = helper.getView(R.id.tv_expert_home_follow_reply);
        TextView tv_expert_home_follow_question = helper.getView(R.id.tv_expert_home_follow_question);
        TextView tv_expert_home_follow_lock_empty = helper.getView(R.id.tv_expert_home_follow_lock_empty);
        // Only states 2 and 3 show the icon, as audio and video; states 0, 1 and 4 hide it, and
        // any other value leaves the recycled view as it was.
        switch (item.getPlatformLiveState()) {
            case 0:
                civ_expert_home_follow_item_play.setVisibility(View.GONE);
                break;
            case 1:
                civ_expert_home_follow_item_play.setVisibility(View.GONE);
                break;
            case 2:
                civ_expert_home_follow_item_play.setVisibility(View.VISIBLE);
                PicLoader.loadImage(civ_expert_home_follow_item_play, R.drawable.expert_live_audio);
                break;
            case 3:
                civ_expert_home_follow_item_play.setVisibility(View.VISIBLE);
                PicLoader.loadImage(civ_expert_home_follow_item_play, R.drawable.expert_live_video);
                break;
            case 4:
                civ_expert_home_follow_item_play.setVisibility(View.GONE);
                break;

        }
        PicLoader.loadImage(civ_expert_home_follow_item_image, item.getImage(), R.drawable.setting_no_photo);
        tv_expert_home_follow_nickname.setText(item.getNickName());
        // Clears recycled text and hides the placeholder; the branches below decide what shows.
        tv_expert_home_follow_question.setText("");
        tv_expert_home_follow_reply.setText("");
        tv_expert_home_follow_lock_empty.setVisibility(View.GONE);
        if (item.getLiveInfo() != null) {
            tv_expert_home_follow_title.setText(item.getLiveInfo().getTitle());
            // An is_fee of 2 marks a paid live: the pay marker shows, and the message lines are
            // made visible only with permission 1.
            if (item.getLiveInfo().getIs_fee()==2) {
                if (item.getLiveInfo().getPermission() == 1) {
                    tv_expert_home_follow_reply.setVisibility(View.VISIBLE);
                    tv_expert_home_follow_question.setVisibility(View.VISIBLE);
                } else {
                    tv_expert_home_follow_reply.setVisibility(View.GONE);
                    tv_expert_home_follow_question.setVisibility(View.GONE);
                }
                rl_expert_home_follow_pay.setVisibility(View.VISIBLE);
            } else {
                rl_expert_home_follow_pay.setVisibility(View.GONE);
            }
            // These checks run after the paid check and set each line's visibility again, so their
            // result is what finally shows.
            if (item.getRecent_message() != null) {
                if (item.getRecent_message().getQuote() != null) {
                    tv_expert_home_follow_question.setVisibility(View.VISIBLE);
                    tv_expert_home_follow_question.setText(item.getRecent_message().getQuote().getMsg());
                } else {
                    tv_expert_home_follow_question.setVisibility(View.GONE);
                }
                if (item.getRecent_message().getMsg() != null) {
                    // With a positive message time the reply becomes HTML: the relative time in a
                    // coloured font tag, two spaces, then the text. E.g. content "hi" gives pre +
                    // time + "</font>  hi".
                    String pre = "<font color='#FF9C9C'>";
                    String suf = "</font>  ";
                    String content = item.getRecent_message().getMsg().getContent();
                    if (item.getRecent_message_time()> 0) {
                        String time = DateUtils.getPretty(item.getRecent_message_time());
                        if (TextUtils.isEmpty(content)) {
                            // A timed message with empty text is shown as a fixed picture notice
                            // instead.
                            content = "专家发表了图片";
                        }
                        content = pre + time + suf + content;
                    }

                    tv_expert_home_follow_reply.setVisibility(View.VISIBLE);
                    // The whole string, message text included, is parsed as HTML; content can only
                    // be null here when the message had no time, and then an empty string is used.
                    tv_expert_home_follow_reply.setText(Html.fromHtml(content == null ? "" : content));
                } else
                    tv_expert_home_follow_reply.setVisibility(View.GONE);
            } else {
                tv_expert_home_follow_reply.setVisibility(View.GONE);
                tv_expert_home_follow_question.setVisibility(View.GONE);
            }
            // Reads the visibility just set above: the placeholder appears only when both message
            // lines ended up hidden.
            if (tv_expert_home_follow_reply.getVisibility() == View.GONE && tv_expert_home_follow_question.getVisibility() == View.GONE) {
                tv_expert_home_follow_lock_empty.setVisibility(View.VISIBLE);
                if (item.getLiveInfo().getIs_fee() ==2) {
                    // For a paid live that the user has permission to see, the placeholder shows
                    // the no-message wording.
                    if (item.getLiveInfo().getPermission() != 1) {
                        // State 1 gets the purchase wording for a live about to start; every other
                        // state gets the wording for a live in progress.
                        if (item.getPlatformLiveState() == 1)
                            tv_expert_home_follow_lock_empty.setText("即将进行付费直播，请点击购买。");
                        else
                            tv_expert_home_follow_lock_empty.setText("当前正在进行付费直播，请点击购买。");
                        tv_expert_home_follow_lock_empty.setBackgroundResource(R.drawable.bg_expert_follow_home_item_permission);
                    } else {
                        tv_expert_home_follow_lock_empty.setText("牛人暂未发言");
                        tv_expert_home_follow_lock_empty.setBackgroundResource(R.drawable.bg_expert_follow_home_item_empty);
                    }
                } else {
                    tv_expert_home_follow_lock_empty.setText("牛人暂未发言");
                    tv_expert_home_follow_lock_empty.setBackgroundResource(R.drawable.bg_expert_follow_home_item_empty);
                }
            }
        } else {
            // With no live info, the message lines and the pay marker are hidden, the title is
            // cleared and the placeholder shows the not-started notice.
            tv_expert_home_follow_reply.setVisibility(View.GONE);
            tv_expert_home_follow_question.setVisibility(View.GONE);
            rl_expert_home_follow_pay.setVisibility(View.GONE);
            tv_expert_home_follow_title.setText("");
            tv_expert_home_follow_lock_empty.setVisibility(View.VISIBLE);
            tv_expert_home_follow_lock_empty.setText("牛人暂未开启直播");
            tv_expert_home_follow_lock_empty.setBackgroundResource(R.drawable.bg_expert_follow_home_item_empty);
        }
    }
}
