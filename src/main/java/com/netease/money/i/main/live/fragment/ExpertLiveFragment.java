/*
 * Expert live room built on LiveBaseFragment. launch takes the expert from the intent when none is
 * set, derives the room number from the live's channel, and starts the gift query and header
 * image. It then runs the base launch and the count requests. The tabs' lists feed
 * mScrollCallbacks, which slides the header out of view as they scroll.
 */
package com.netease.money.i.main.live.fragment;

import android.os.Bundle;
import android.view.View;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.observerview.ObservableScrollViewCallbacks;
import com.netease.money.i.common.view.observerview.ScrollState;
import com.netease.money.i.main.live.pojo.ExpertLiveInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.toolsdk.share.ShareDialogFragment;
import com.netease.money.utils.StringUtils;

/**
 * 专家的直播间（从专家列表进入）：专家由 KEY_EXPERT 给出，房间号由其直播的频道号算出；
 * 页头随列表滚动收起。
 */
public class ExpertLiveFragment extends LiveBaseFragment {

    private ExpertLiveInfo mLiveInfo;

    @Override
    protected void launch(Bundle savedInstanceState) {
        // An expert already set is kept; the intent is only a fallback.
        if (mExpertInfo == null) {
            mExpertInfo = (ExpertInfo) getIntent().getSerializableExtra(KEY_EXPERT);
        }
        if (mExpertInfo != null) {
            title = mExpertInfo.getNickName();
            mLiveInfo = mExpertInfo.getLiveInfo();
            // Same rule as the live screens: room = (channel - 100) / 2.
            if (mLiveInfo != null && !StringUtils.hasText(roomId)) {
                // This is integer division: channel 110 gives room 5, and 111 also gives 5. A room
                // id that is already set is left alone.
                roomId = "" + (mLiveInfo.getChannel() - 100) / 2;
            }
            // The gift list is queried with type 1 when the expert has no live info.
            barrageHelper.startQueryExpertGiftList(mExpertInfo.getExperts_id(), mLiveInfo != null ? mLiveInfo.getType() : 1);
            PicLoader.loadRoundImage(mIvHeader, mExpertInfo.getImage(), R.drawable.setting_no_photo);
            getNeActivity().setTitle(title);
        }
        // The hosting activity has its own toolbar.
        mToolbar.setVisibility(View.GONE);
        // Title and room id are filled in before the base launch is called.
        super.launch(savedInstanceState);
        addCount();
        requestUserCount();
    }

    @Override
    protected void refreshButtons() {
        // After the view is torn down, the button views are not touched.
        if (isDestroyView) {
            return;
        }
        mIvChat.setVisibility(mRoomMsg != null ? View.VISIBLE : View.GONE);
        mIvGift.setVisibility(mExpertInfo != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void share() {
        ShareDialogFragment.showDailog(getChildFragmentManager(), this, getNeTag() + "-----");
    }

    /**
     * A free live, or a paid one the user has bought, can be read.
     */
    @Override
    protected boolean getPermission() {
        // A live is readable when there is no live info, when is_fee is 0, or when permission is
        // 1; a paid live without permission is refused.
        return mLiveInfo == null || mLiveInfo.getIs_fee() == 0 || mLiveInfo.getPermission() == 1;
    }

    @Override
    protected long getStartTime() {
        return mLiveInfo != null ? mLiveInfo.getLive_starttime() : 0;
    }

    /**
     * The lists of the tabs report their scrolling here; the header moves up with them until it is
     * hidden.
     */
    public ObservableScrollViewCallbacks getCallbacks() {
        return mScrollCallbacks;
    }

    private final ObservableScrollViewCallbacks mScrollCallbacks = new ObservableScrollViewCallbacks() {
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            if (mTopHeader == null) {
                return;
            }
            int height = mTopHeader.getHeight();
            // The offset is clamped to 0..height. With a 200 px header, scrollY 50 moves it up 50
            // and scrollY 300 moves it up 200, fully hidden, while a negative scrollY leaves it in
            // place.
            mTopHeader.setTranslationY(-Math.min(Math.max(scrollY, 0), height));
        }

        @Override
        public void onDownMotionEvent() {
        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        }
    };
}
