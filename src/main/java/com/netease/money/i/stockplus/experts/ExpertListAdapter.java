/*
 * Shows experts in RecyclerView rows, one ExpertInfo per row, using the person_follow_list_item
 * layout. The holder's constructor binds the views and collects the four tag labels.
 * update(position) then writes the row's entity into them: fan count, live badge and avatar
 * border, avatar, nickname, certificate number, title, follow state and up to four field tags. It
 * also wires the click handlers. isMyFollow is fixed at construction, and setFollowClick must be
 * called before rows are bound for their follow buttons to get a listener.
 */
package com.netease.money.i.stockplus.experts;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.main.person.pojo.ExpertFieldInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.recycleview.LoadingRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家列表Adapter
 *
 */
public class ExpertListAdapter extends LoadingRecycleViewAdapter<ExpertInfo> {

    /**
     * When true, rows hide the follower count. It is set only through the constructor.
     */
    private boolean isMyFollow = false;
    /**
     * One listener shared by every row's follow button. While it is null, update attaches no
     * follow click.
     */
    private View.OnClickListener mFollowClick;

    public ExpertListAdapter(Context context, List<ExpertInfo> list,boolean isMyFollow) {
        super(context, list);
        this.isMyFollow = isMyFollow;
    }


    @Override
    public LoadingRecycleViewAdapter<ExpertInfo>.BaseViewHolder createItemHolder(View v, int viewType) {
        return new ExpertViewHolder(v, viewType);
    }

    @Override
    protected int getItemView(int viewType) {
        return R.layout.person_follow_list_item;
    }

    /**
     * Returns this so the call can be chained after the constructor. Rows already bound get the
     * listener only when they are updated again.
     */
    public ExpertListAdapter setFollowClick(View.OnClickListener followClick) {
        mFollowClick = followClick;
        return this;
    }

    class ExpertViewHolder extends BaseViewHolder {
        @Bind(R.id.btnLive)
        TextView btnLive;
        @Bind(R.id.ivExpertAvator)
        CircleImageView ivExpertAvator;
        @Bind(R.id.rlLeft)
        RelativeLayout rlLeft;
        @Bind(R.id.tvExpertName)
        TextView tvExpertName;
        @Bind(R.id.tvExpertNo)
        TextView tvExpertNo;
        @Bind(R.id.llTop)
        LinearLayout llTop;
        @Bind(R.id.tvExpertTitle)
        TextView tvExpertTitle;
        @Bind(R.id.tvExpertTag1)
        TextView tvExpertTag1;
        @Bind(R.id.tvExpertTag2)
        TextView tvExpertTag2;
        @Bind(R.id.tvExpertTag3)
        TextView tvExpertTag3;
        @Bind(R.id.tvExpertTag4)
        TextView tvExpertTag4;
        @Bind(R.id.rlContent)
        RelativeLayout rlContent;
        @Bind(R.id.tvFollow)
        TextView tvFollow;
        @Bind(R.id.tvFollowCount)
        TextView tvFollowCount;
        @Bind(R.id.rlRight)
        LinearLayout rlRight;
        @Bind(R.id.itemExpert)
        RelativeLayout itemExpert;

        List<TextView> tagViews = new ArrayList<>(4);

        public ExpertViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            // Binding must come first, because the tag views added below stay null until
            // ButterKnife assigns them.
            ButterKnife.bind(this, itemView);
            tagViews.add(tvExpertTag1);
            tagViews.add(tvExpertTag2);
            tagViews.add(tvExpertTag3);
            tagViews.add(tvExpertTag4);
        }

        @Override
        public void update(int position) {
            super.update(position);

            if (!isMyFollow) {
                String str = StringHandler.getUinit(entity.getFans(), 2);
                tvFollowCount.setText(str + "人关注");
            } else {
                ViewUtils.gone(tvFollowCount);
            }

            int color;
            // Every branch sets the border colour and btnLive's visibility because a reused row
            // may still show the previous expert's state. Value 2 uses the living resources and 1
            // uses the to-live ones. Any other value gives a transparent border and hides the
            // badge.
            if(entity.getIsLive() == 2){
                color = ResUtils.getColor(context,R.color.clr_expert_list_border_living);
                ivExpertAvator.setBorderColor(color);
                btnLive.setVisibility(View.VISIBLE);
                btnLive.setText(R.string.expert_live_state_living);
                btnLive.setBackgroundDrawable(ResUtils.getDrawable(context,R.drawable.bg_corner_expert_state_living));
            }else if(entity.getIsLive() == 1){
                color = ResUtils.getColor(context,R.color.clr_expert_list_border_to_live);
                ivExpertAvator.setBorderColor(color);
                btnLive.setVisibility(View.VISIBLE);
                btnLive.setText(R.string.expert_live_state_tolive);
                btnLive.setBackgroundDrawable(ResUtils.getDrawable(context,R.drawable.bg_corner_expert_state_tolive));
            }else{
                color = ResUtils.getColor(context,R.color.trans);
                ivExpertAvator.setBorderColor(color);
                btnLive.setVisibility(View.GONE);
            }

            PicLoader.loadImage(ivExpertAvator, entity.getImage(), R.drawable.setting_no_photo, true);
            String nickname = entity.getNickName();
            // An empty name falls back to the gap_zh string. A longer name is cut to its first 12
            // characters, so a 15-character name shows only characters 0 to 11.
            if (!StringUtils.hasText(nickname)) {
                nickname = ResUtils.getString(context, R.string.gap_zh);
            } else {
                if (nickname.length() > 12) {
                    nickname = nickname.substring(0, 12);
                }
            }
            String cert = null;
            if (StringUtils.hasText(entity.getCertificationCode())) {
                cert = "执业证号:" + entity.getCertificationCode();
                tvExpertNo.setText(cert);
                tvExpertNo.setVisibility(View.VISIBLE);
            } else {
                tvExpertNo.setVisibility(View.GONE);
            }
            tvExpertName.setText(nickname);

            String title = entity.getCompany() + " " + entity.getJob();
            if (!StringUtils.hasText(title)) {
                title = "达人";
            }
            tvExpertTitle.setText(title);

            boolean isFollow = entity.getIsfocus() == 1 ? true : false;
            // 视图被复用，设置follow之前 判断与之前状态是不是不一样
            if (tvFollow.getTag() != null) {
                // The Boolean in the unkeyed tag remembers the state last applied. setSelected
                // therefore runs only when the state changes, or on the first bind of this view.
                if (((Boolean) tvFollow.getTag()) != isFollow) {
                    tvFollow.setSelected(isFollow);
                    tvFollow.setTag(isFollow);
                }
            } else {
                tvFollow.setSelected(isFollow);
                tvFollow.setTag(isFollow);
            }

            tvFollow.setText("已关注");


            // The row position goes under the keyed tag tag_i_item_position. This is separate from
            // the unkeyed Boolean tag above, so the two values do not overwrite each other. A
            // handler given the clicked view can read the position from it.
            tvFollow.setTag(R.id.tag_i_item_position, position);
            if(mFollowClick != null){
                RxBindingUtils.click(tvFollow,mFollowClick);
            }
            ArrayList<ExpertFieldInfo> fields = entity.getFields();
            int k = 0;
            if (CollectionUtils.hasElement(fields)) {
                // k keeps its value after the loop. With two fields, tags 0 and 1 get text and k
                // ends at 2. With null or empty fields, k stays 0. Fields after the fourth are not
                // shown.
                for (k = 0; k < Math.min(fields.size(), 4); k++) {
                    tagViews.get(k).setText(fields.get(k).getField());

                }
            }
            // Clears the remaining labels up to index 3, so a reused row does not keep tags from
            // its previous expert.
            for (; k <= 3; k++) {
                tagViews.get(k).setText("");
            }

            // The whole row gets the same position tag, for the inherited mItemClick listener.
            // That listener is attached only when it is non-null.
            itemView.setTag(R.id.tag_i_item_position, position);
            if (mItemClick != null) {
                RxBindingUtils.click(itemView, mItemClick);
            }
        }
    }
}
