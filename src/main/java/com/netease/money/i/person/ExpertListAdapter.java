/*
 * Binds ExpertInfo items to rows of the person_follow_list_item layout through a recycling view
 * holder. Each getView call finds the row's views, sets the avatar border and live badge from the
 * live state, shortens the name, shows the certification code when present, fills up to four tag
 * views from the item's fields and blanks the rest. The follow button's image and selected state
 * follow the item's focus flag, which is cached in the button's tag to skip redundant redraws. The
 * row position is stored under a keyed tag, and the shared click listener reaches only rows bound
 * after setFollowClick has been called.
 */
package com.netease.money.i.person;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoaderUtils;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.live.experts.pojo.ExpertInfo;
import com.netease.money.i.person.pojo.ExpertFieldInfo;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.CommonViewHolder;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的达人列表适配器
 */
public class ExpertListAdapter extends ArrayListAdapter<ExpertInfo> {


    /**
     * When true, the fan count view is hidden and never filled; otherwise every row shows the
     * formatted fan count.
     */
    private boolean isMyFollow = false;

    public ExpertListAdapter(Context mContext, List<ExpertInfo> mList, boolean isMyFollow) {
        super(mContext, mList);
        this.isMyFollow = isMyFollow;
    }


    private View.OnClickListener mFollowClick;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Collects the four tag views in display order so the field loop below can address them by
        // index 0 to 3.
        final List<TextView> mViewList = new ArrayList<>(4);

        final CommonViewHolder mViewHolder = CommonViewHolder.get(mContext, convertView, parent,
                R.layout.person_follow_list_item, position);
        final ImageButton mIbFollow = mViewHolder.find(R.id.ibFollow);
        final TextView mTvFollowCount = mViewHolder.find(R.id.tvFollowCount);

        // Converts 10 dp to pixels for the current screen density; the result enlarges the follow
        // button's touch area on all four sides.
        final int expandPaddin = DisplayUtil.dp2px(mContext, 10F);

        // These settings are applied only when isFirst() is true and are never undone on later
        // calls, so they depend on the view keeping them while it is reused.
        if (mViewHolder.isFirst()) {
            ViewUtils.expandViewTouchDelegate(mIbFollow, expandPaddin,
                    expandPaddin,
                    expandPaddin,
                    expandPaddin);
            if (isMyFollow) {
                mTvFollowCount.setVisibility(View.GONE);
            }
        }

        final CircleImageView mIvAvator = mViewHolder.find(R.id.ivExpertAvator);
        final TextView mLiveFlag = mViewHolder.find(R.id.btnLive);

        final TextView mTvName = mViewHolder.find(R.id.tvExpertName);
        final TextView mTvNO = mViewHolder.find(R.id.tvExpertNo);
        final TextView mTvTitle = mViewHolder.find(R.id.tvExpertTitle);


        final TextView mTvTag1 = mViewHolder.find(R.id.tvExpertTag1);
        final TextView mTvTag2 = mViewHolder.find(R.id.tvExpertTag2);
        final TextView mTvTag3 = mViewHolder.find(R.id.tvExpertTag3);
        final TextView mTvTag4 = mViewHolder.find(R.id.tvExpertTag4);

        mViewList.add(mTvTag1);
        mViewList.add(mTvTag2);
        mViewList.add(mTvTag3);
        mViewList.add(mTvTag4);


        int borderColor;
        final ExpertInfo mExpertInfo = getItem(position);

        if (!isMyFollow) {
            String fansStr = StringHandler.getUinit(mExpertInfo.getFans(), 2);
            mTvFollowCount.setText(fansStr + "人关注");
        }

        // isLive values 2 and 1 each choose their own border colour, badge text and badge
        // background. Any other value sets a transparent border and hides the badge, so a reused
        // row does not keep an earlier item's badge.
        if (mExpertInfo.getIsLive() == 2) {
            borderColor = ResUtils.getColor(mContext, R.color.clr_expert_list_border_living);
            mIvAvator.setBorderColor(borderColor);
            mLiveFlag.setVisibility(View.VISIBLE);
            mLiveFlag.setText(R.string.expert_live_state_living);
            mLiveFlag.setBackgroundDrawable(ResUtils.getDrawable(mContext, R.drawable.bg_corner_expert_state_living));
        } else if (mExpertInfo.getIsLive() == 1) {
            borderColor = ResUtils.getColor(mContext, R.color.clr_expert_list_border_to_live);
            mIvAvator.setBorderColor(borderColor);
            mLiveFlag.setVisibility(View.VISIBLE);
            mLiveFlag.setText(R.string.expert_live_state_tolive);
            mLiveFlag.setBackgroundDrawable(ResUtils.getDrawable(mContext, R.drawable.bg_corner_expert_state_tolive));
        } else {
            mIvAvator.setBorderColor(ResUtils.getColor(mContext, R.color.trans));
            mLiveFlag.setVisibility(View.GONE);
        }

        PicLoaderUtils.setPicassoRound(mContext, mIvAvator, mExpertInfo.getImage(), R.drawable.setting_no_login_photo);


        String name = mExpertInfo.getNickName();
        // A name that fails hasText falls back to a string resource. A longer name is cut to 12
        // characters: for example, a 15-character name keeps characters 0 to 11.
        if (!StringUtils.hasText(name)) {
            name = ResUtils.getString(mContext, R.string.gap_zh);
        } else {
            if (name.length() > 12) {
                name = name.substring(0, 12);
            }
        }

        // The code row is shown only when a code is present and is set to GONE otherwise, so a
        // reused row does not keep an earlier item's code.
        if (StringUtils.hasText(mExpertInfo.getCertificationCode())) {
            final String code = mExpertInfo.getCertificationCode();
            final String codeStr = "执业证号:" + code;
            mTvNO.setText(codeStr);
            mTvNO.setVisibility(View.VISIBLE);
        } else {
            mTvNO.setVisibility(View.GONE);
        }

        mTvName.setText(name);

        // Company and job are joined with a space, and the 达人 fallback applies only when hasText
        // rejects the joined result.
        String compayJob = mExpertInfo.getCompany() + " " + mExpertInfo.getJob();
        if (!StringUtils.hasText(compayJob)) {
            compayJob = "达人";
        }

        mTvTitle.setText(compayJob);

        final boolean isFollowed;
        if (mExpertInfo.getIsfocus() == 1) {
            isFollowed = true;
        } else {
            isFollowed = false;
        }

        // The Boolean in the button's plain tag records the last drawn state, so the image and
        // selection change only when the focus flag differs. A null tag means the button has never
        // been drawn, so it is always set.
        if (mIbFollow.getTag() != null) {
            boolean oldSelected = (boolean) mIbFollow.getTag();
            if (oldSelected != isFollowed) {
                mIbFollow.setImageResource(isFollowed ? R.drawable.expert_follow_selected : R.drawable.expert_follow_unselected);
                mIbFollow.setSelected(isFollowed);
                mIbFollow.setTag(isFollowed);
            }
        } else {
            mIbFollow.setImageResource(isFollowed ? R.drawable.expert_follow_selected : R.drawable.expert_follow_unselected);
            mIbFollow.setSelected(isFollowed);
            mIbFollow.setTag(isFollowed);
        }

        // Position goes under a separate tag key so it does not overwrite the Boolean state tag;
        // the shared click listener can read it to find the tapped row.
        mIbFollow.setTag(R.id.tag_i_item_position, position);

        if (mFollowClick != null) {
            mIbFollow.setOnClickListener(mFollowClick);
        }

        final ArrayList<ExpertFieldInfo> mFieldInfos = mExpertInfo.getFields();

        // i ends as the count of filled tags. Example: 2 fields fill tags 0 and 1 and leave i at
        // 1, the increment makes it 2, and the next loop blanks tags 2 and 3. With no fields, i
        // stays 0 and all four tags are blanked. More than four fields are capped at four.
        int i = 0;
        if (CollectionUtils.hasElement(mFieldInfos)) {
            for (int index = 0, j = Math.min(mFieldInfos.size(), 4); index < j; index++) {
                mViewList.get(index).setText(mFieldInfos.get(index).getField());
                i = index;
            }
            i++;
        }

        // Clears the remaining tag views so a reused row shows no tags left over from an earlier
        // item.
        for (; i <= 3; i++) {
            mViewList.get(i).setText("");
        }

        return mViewHolder.getConvertView();
    }

    /**
     * Stores the single listener shared by every row's follow button and returns the adapter for
     * chaining.
     */
    public ExpertListAdapter setFollowClick(View.OnClickListener mFollowClick) {
        this.mFollowClick = mFollowClick;
        return this;
    }
}
