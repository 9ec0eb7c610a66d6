/*
 * Connects LiveBaseFragment's package-private view fields to the inflated live room layout and
 * releases them again. bind runs from ButterKnife.bind in onViewCreated: it looks up each id in
 * the given source view through the finder and casts the result to the field's declared type.
 * unbind runs from ButterKnife.unbind at the start of onDestroyView and sets the same 25 fields to
 * null. A field added to one method belongs in the other as well.
 */
package com.netease.money.i.main.live.fragment;

import android.view.View;

import com.netease.money.i.R;

/**
 * Binds each annotated field to its view in the layout. Every view is required, so a layout
 * missing any of these ids fails on bind instead of leaving a null field.
 */
public class LiveBaseFragment$$ViewBinder<T extends com.netease.money.i.main.live.fragment.LiveBaseFragment> implements butterknife.ButterKnife.ViewBinder<T> {

    /**
     * source is the fragment's root view. The description string only appears in the exception
     * ButterKnife throws when an id is absent or its view has the wrong type.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // Reused for every lookup: each pair finds the view by id, then casts it to the target
        // field's type.
        View view;
        view = finder.findRequiredView(source, R.id.live_room_root, "field 'mRootView'");
        // The cast type comes from the field, so a layout where live_room_root is not a
        // RelativeLayout fails here.
        target.mRootView = finder.castView(view, R.id.live_room_root, "field 'mRootView'");
        // The pager receives the three-page adapter and its offscreen limit of 2 in onViewCreated.
        view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
        view = finder.findRequiredView(source, R.id.pager_wrapper, "field 'mPagerWrapper'");
        target.mPagerWrapper = finder.castView(view, R.id.pager_wrapper, "field 'mPagerWrapper'");
        view = finder.findRequiredView(source, R.id.ivHeader, "field 'mIvHeader'");
        target.mIvHeader = finder.castView(view, R.id.ivHeader, "field 'mIvHeader'");
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tvTitle, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.tvNickName, "field 'tvNickName'");
        target.tvNickName = finder.castView(view, R.id.tvNickName, "field 'tvNickName'");
        view = finder.findRequiredView(source, R.id.tvFollowCount, "field 'tvFollowCount'");
        target.tvFollowCount = finder.castView(view, R.id.tvFollowCount, "field 'tvFollowCount'");
        // mTopHeader's height counts toward the gift barrage offset only while it is visible.
        view = finder.findRequiredView(source, R.id.top_header, "field 'mTopHeader'");
        target.mTopHeader = finder.castView(view, R.id.top_header, "field 'mTopHeader'");
        // onViewCreated hands mPager to these tabs, and setGiftAnimLocation adds their height to
        // the header offset.
        view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabs'");
        target.mSlidingTabs = finder.castView(view, R.id.sliding_tabs, "field 'mSlidingTabs'");
        view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
        target.mHeader = finder.castView(view, R.id.header, "field 'mHeader'");
        // The field name differs from the id; the pairing is kept by the id and description here,
        // not by names.
        view = finder.findRequiredView(source, R.id.container, "field 'mInterceptionLayout'");
        target.mInterceptionLayout = finder.castView(view, R.id.container, "field 'mInterceptionLayout'");
        view = finder.findRequiredView(source, R.id.ivHolder, "field 'mIvHolder'");
        target.mIvHolder = finder.castView(view, R.id.ivHolder, "field 'mIvHolder'");
        view = finder.findRequiredView(source, R.id.tvTitleHolder, "field 'mTvTitleHolder'");
        target.mTvTitleHolder = finder.castView(view, R.id.tvTitleHolder, "field 'mTvTitleHolder'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.ivShare, "field 'mIvShare'");
        target.mIvShare = finder.castView(view, R.id.ivShare, "field 'mIvShare'");
        view = finder.findRequiredView(source, R.id.ivChat, "field 'mIvChat'");
        target.mIvChat = finder.castView(view, R.id.ivChat, "field 'mIvChat'");
        view = finder.findRequiredView(source, R.id.ivGift, "field 'mIvGift'");
        target.mIvGift = finder.castView(view, R.id.ivGift, "field 'mIvGift'");
        view = finder.findRequiredView(source, R.id.ivFollow, "field 'mIvFollow'");
        target.mIvFollow = finder.castView(view, R.id.ivFollow, "field 'mIvFollow'");
        view = finder.findRequiredView(source, R.id.tvFollow, "field 'mTvFollow'");
        target.mTvFollow = finder.castView(view, R.id.tvFollow, "field 'mTvFollow'");
        view = finder.findRequiredView(source, R.id.llPayAttention, "field 'mLLc'");
        target.mLLc = finder.castView(view, R.id.llPayAttention, "field 'mLLc'");
        // The page listener hides this container on page 2 and shows it on the others.
        view = finder.findRequiredView(source, R.id.llBtnContainer, "field 'llBtnContainer'");
        target.llBtnContainer = finder.castView(view, R.id.llBtnContainer, "field 'llBtnContainer'");
        view = finder.findRequiredView(source, R.id.rlFollow, "field 'rlFollow'");
        target.rlFollow = finder.castView(view, R.id.rlFollow, "field 'rlFollow'");
        view = finder.findRequiredView(source, R.id.llMore, "field 'llMore'");
        target.llMore = finder.castView(view, R.id.llMore, "field 'llMore'");
        // Both tip buttons are shown only on their own page (0 or 1) and only while the matching
        // new-message flag is set.
        view = finder.findRequiredView(source, R.id.btn_live_more_msg_tip, "field 'btnLiveMoreMsgTip'");
        target.btnLiveMoreMsgTip = finder.castView(view, R.id.btn_live_more_msg_tip, "field 'btnLiveMoreMsgTip'");
        view = finder.findRequiredView(source, R.id.btn_chat_more_msg_tip, "field 'btnChatMoreMsgTip'");
        target.btnChatMoreMsgTip = finder.castView(view, R.id.btn_chat_more_msg_tip, "field 'btnChatMoreMsgTip'");
    }

    /**
     * Clears every bound view so the fragment holds no views after onDestroyView. Code that runs
     * after unbind, such as late network callbacks, must not touch these fields.
     */
    @Override public void unbind(T target) {
        // With mRootView null, setGiftAnimLocation returns early instead of measuring a detached
        // view.
        target.mRootView = null;
        target.mPager = null;
        target.mPagerWrapper = null;
        target.mIvHeader = null;
        target.mTvTitle = null;
        target.tvNickName = null;
        target.tvFollowCount = null;
        target.mTopHeader = null;
        target.mSlidingTabs = null;
        target.mHeader = null;
        target.mInterceptionLayout = null;
        target.mIvHolder = null;
        target.mTvTitleHolder = null;
        target.mToolbar = null;
        target.mIvShare = null;
        target.mIvChat = null;
        target.mIvGift = null;
        target.mIvFollow = null;
        target.mTvFollow = null;
        target.mLLc = null;
        target.llBtnContainer = null;
        target.rlFollow = null;
        target.llMore = null;
        // liveHaveNewMsg, chatHaveNewMsg and the hide methods null-check these buttons, so calls
        // arriving after unbind only update the flags.
        target.btnLiveMoreMsgTip = null;
        target.btnChatMoreMsgTip = null;
    }
}
