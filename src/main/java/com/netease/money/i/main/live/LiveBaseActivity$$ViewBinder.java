/*
 * Connects the views of a LiveBaseActivity layout to the activity's fields. bind looks up each of
 * 43 resource ids in the given source, casts the found view to the matching field's type and
 * stores it on the target; unbind clears those same 43 fields back to null. All state lives in the
 * target's fields, which are written directly, so they must be visible from this package. bind has
 * to run after the layout holding these ids exists in the source.
 */
package com.netease.money.i.main.live;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

/**
 * 客官恕罪，这个为butterknife自动生成的文件，还望客官减轻神杀戾气。
 */
public class LiveBaseActivity$$ViewBinder<T extends LiveBaseActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Finder hides whether source is an Activity, a View or a dialog, so one body serves all of
     * them. Each pair of statements finds one view by id and then assigns it. The order of the
     * pairs matters only when an id is missing: lookup stops at the first failure and leaves every
     * later field unset.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; it only carries the found view from
        // findRequiredView to castView or to the field.
        View view;
        // findRequiredView raises an error instead of returning null when rl_live_base_root is
        // absent, and the quoted text names the field in that error, so a layout without this id
        // fails at bind time rather than later on a null field.
        view = finder.findRequiredView(source, R.id.rl_live_base_root, "field 'mRootView'");
        // castView converts the found view to the declared type of mRootView; if the layout puts a
        // different widget class under this id, binding fails here, reporting the id and the same
        // field text.
        target.mRootView = finder.castView(view, R.id.rl_live_base_root, "field 'mRootView'");
        view = finder.findRequiredView(source, R.id.hvp_live_base, "field 'hvpLiveBase'");
        target.hvpLiveBase = finder.castView(view, R.id.hvp_live_base, "field 'hvpLiveBase'");
        view = finder.findRequiredView(source, R.id.tv_live_player_participants, "field 'tvLivePlayerParticipants'");
        target.tvLivePlayerParticipants = finder.castView(view, R.id.tv_live_player_participants, "field 'tvLivePlayerParticipants'");
        view = finder.findRequiredView(source, R.id.iv_live_video_back, "field 'ivLiveVideoBack'");
        target.ivLiveVideoBack = finder.castView(view, R.id.iv_live_video_back, "field 'ivLiveVideoBack'");
        view = finder.findRequiredView(source, R.id.iv_live_video_toolbar_more, "field 'ivLiveVideoToolbarMore'");
        target.ivLiveVideoToolbarMore = finder.castView(view, R.id.iv_live_video_toolbar_more, "field 'ivLiveVideoToolbarMore'");
        view = finder.findRequiredView(source, R.id.tv_live_video_toolbar_expert_title, "field 'tvLiveVideoToolbarExpertTitle'");
        target.tvLiveVideoToolbarExpertTitle = finder.castView(view, R.id.tv_live_video_toolbar_expert_title, "field 'tvLiveVideoToolbarExpertTitle'");
        view = finder.findRequiredView(source, R.id.iv_live_video_share, "field 'ivLiveVideoShare'");
        target.ivLiveVideoShare = finder.castView(view, R.id.iv_live_video_share, "field 'ivLiveVideoShare'");
        view = finder.findRequiredView(source, R.id.ll_live_video_toolbar, "field 'llLiveVideoToolbar'");
        target.llLiveVideoToolbar = finder.castView(view, R.id.ll_live_video_toolbar, "field 'llLiveVideoToolbar'");
        // The player view and its controller are looked up one after the other, but nothing here
        // connects them; any link between mVideoView and mMediaController is left to the activity
        // after bind returns.
        view = finder.findRequiredView(source, R.id.nvv_player, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, R.id.nvv_player, "field 'mVideoView'");
        view = finder.findRequiredView(source, R.id.nmc_player_controller, "field 'mMediaController'");
        target.mMediaController = finder.castView(view, R.id.nmc_player_controller, "field 'mMediaController'");
        view = finder.findRequiredView(source, R.id.buffering_prompt, "field 'bufferingPrompt'");
        target.bufferingPrompt = finder.castView(view, R.id.buffering_prompt, "field 'bufferingPrompt'");
        view = finder.findRequiredView(source, R.id.tv_live_base_player_fail, "field 'tvLiveBasePlayerFail'");
        target.tvLiveBasePlayerFail = finder.castView(view, R.id.tv_live_base_player_fail, "field 'tvLiveBasePlayerFail'");
        view = finder.findRequiredView(source, R.id.tv_live_base_player_permission, "field 'tvLiveBasePlayerPermission'");
        target.tvLiveBasePlayerPermission = finder.castView(view, R.id.tv_live_base_player_permission, "field 'tvLiveBasePlayerPermission'");
        view = finder.findRequiredView(source, R.id.rl_player, "field 'rlPlayer'");
        target.rlPlayer = finder.castView(view, R.id.rl_player, "field 'rlPlayer'");
        // rlMore comes from rl_live_video_toolbar_more, while llMore further down comes from
        // ll_live_base_toolbar_more; the similar names point at different ids, so editing one
        // layout entry does not affect the other.
        view = finder.findRequiredView(source, R.id.rl_live_video_toolbar_more, "field 'rlMore'");
        target.rlMore = finder.castView(view, R.id.rl_live_video_toolbar_more, "field 'rlMore'");


        // From here a second set of toolbar views uses ids with live_base, parallel to the
        // live_video ones above; for example, ivLiveBaseBack and ivLiveVideoBack are separate
        // fields bound to separate ids, and both must be present in the layout.
        view = finder.findRequiredView(source, R.id.iv_live_base_back, "field 'ivLiveBaseBack'");
        target.ivLiveBaseBack = finder.castView(view, R.id.iv_live_base_back, "field 'ivLiveBaseBack'");
        view = finder.findRequiredView(source, R.id.tv_live_base_toolbar_expert_title, "field 'tvBaseToolbarTitle'");
        target.tvBaseToolbarTitle = finder.castView(view, R.id.tv_live_base_toolbar_expert_title, "field 'tvBaseToolbarTitle'");
        view = finder.findRequiredView(source, R.id.tv_live_base_toolbar_participants, "field 'tvBaseToolbarParticipants'");
        target.tvBaseToolbarParticipants = finder.castView(view, R.id.tv_live_base_toolbar_participants, "field 'tvBaseToolbarParticipants'");
        view = finder.findRequiredView(source, R.id.ll_live_base_toolbar_more, "field 'llMore'");
        target.llMore = finder.castView(view, R.id.ll_live_base_toolbar_more, "field 'llMore'");
        view = finder.findRequiredView(source, R.id.iv_live_base_toolbar_more, "field 'ivLiveBaseToolbarMore'");
        target.ivLiveBaseToolbarMore = finder.castView(view, R.id.iv_live_base_toolbar_more, "field 'ivLiveBaseToolbarMore'");
        view = finder.findRequiredView(source, R.id.iv_live_base_share, "field 'ivLiveBaseShare'");
        target.ivLiveBaseShare = finder.castView(view, R.id.iv_live_base_share, "field 'ivLiveBaseShare'");
        // videoToolbar is bound to the id toolbar and mToolbar to toolbar_live_base, so field
        // names do not mirror id names here; check the id, not the field, when editing the layout.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'videoToolbar'");
        target.videoToolbar = finder.castView(view, R.id.toolbar, "field 'videoToolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_live_base, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar_live_base, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.rl_live_base_content, "field 'rlLiveBaseContent'");
        target.rlLiveBaseContent = finder.castView(view, R.id.rl_live_base_content, "field 'rlLiveBaseContent'");
        view = finder.findRequiredView(source, R.id.hlv_live_videos, "field 'hlvLiveVideos'");
        target.hlvLiveVideos = finder.castView(view, R.id.hlv_live_videos, "field 'hlvLiveVideos'");
        view = finder.findRequiredView(source, R.id.ll_live_base_expert_info, "field 'llLiveBaseExpertInfo'");
        target.llLiveBaseExpertInfo = finder.castView(view, R.id.ll_live_base_expert_info, "field 'llLiveBaseExpertInfo'");
        view = finder.findRequiredView(source, R.id.civ_live_video_image, "field 'mIvHeader'");
        target.mIvHeader = finder.castView(view, R.id.civ_live_video_image, "field 'mIvHeader'");
        view = finder.findRequiredView(source, R.id.ll_live_base_header, "field 'llLiveBaseHeader'");
        target.llLiveBaseHeader = finder.castView(view, R.id.ll_live_base_header, "field 'llLiveBaseHeader'");
        view = finder.findRequiredView(source, R.id.ll_live_video_expert_live_info, "field 'llLiveVideoLiveInfo'");
        target.llLiveVideoLiveInfo = finder.castView(view, R.id.ll_live_video_expert_live_info, "field 'llLiveVideoLiveInfo'");
        view = finder.findRequiredView(source, R.id.tv_live_video_nickname, "field 'tvNickName'");
        target.tvNickName = finder.castView(view, R.id.tv_live_video_nickname, "field 'tvNickName'");
        view = finder.findRequiredView(source, R.id.tv_live_video_live_title, "field 'tvExpertTitle'");
        target.tvExpertTitle = finder.castView(view, R.id.tv_live_video_live_title, "field 'tvExpertTitle'");
        view = finder.findRequiredView(source, R.id.tv_live_video_follow_count, "field 'tvFollowCount'");
        target.tvFollowCount = finder.castView(view, R.id.tv_live_video_follow_count, "field 'tvFollowCount'");
        view = finder.findRequiredView(source, R.id.tv_live_video_follow, "field 'tvFollow'");
        target.tvFollow = finder.castView(view, R.id.tv_live_video_follow, "field 'tvFollow'");
        view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabs'");
        target.mSlidingTabs = finder.castView(view, R.id.sliding_tabs, "field 'mSlidingTabs'");
        view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
        view = finder.findRequiredView(source, R.id.ll_live_base_edit, "field 'llLiveBaseEdit'");
        target.llLiveBaseEdit = finder.castView(view, R.id.ll_live_base_edit, "field 'llLiveBaseEdit'");
        view = finder.findRequiredView(source, R.id.iv_live_base_gift_button, "field 'ivLiveBaseGiftButton'");
        target.ivLiveBaseGiftButton = finder.castView(view, R.id.iv_live_base_gift_button, "field 'ivLiveBaseGiftButton'");
        view = finder.findRequiredView(source, R.id.et_live_base_edit, "field 'etLiveBaseEdit'");
        target.etLiveBaseEdit = finder.castView(view, R.id.et_live_base_edit, "field 'etLiveBaseEdit'");
        view = finder.findRequiredView(source, R.id.tv_live_base_edit_send, "field 'tvLiveBaseEditSend'");
        target.tvLiveBaseEditSend = finder.castView(view, R.id.tv_live_base_edit_send, "field 'tvLiveBaseEditSend'");


        // mTextView is assigned the found view without castView, which compiles only because the
        // field accepts a plain View, so any widget class under text_view is accepted and no type
        // check happens.
        view = finder.findRequiredView(source, R.id.text_view, "field 'mTextView'");
        target.mTextView = view;
        // The last three lookups follow the same required pattern, so btn_live_more_msg_tip,
        // btn_chat_more_msg_tip and rl_btn_chat_more_msg_tip must all exist in the layout, like
        // every id above.
        view = finder.findRequiredView(source, R.id.btn_live_more_msg_tip, "field 'btnLiveMoreMsgTip'");
        target.btnLiveMoreMsgTip = finder.castView(view, R.id.btn_live_more_msg_tip, "field 'btnLiveMoreMsgTip'");
        view = finder.findRequiredView(source, R.id.btn_chat_more_msg_tip, "field 'btnChatMoreMsgTip'");
        target.btnChatMoreMsgTip = finder.castView(view, R.id.btn_chat_more_msg_tip, "field 'btnChatMoreMsgTip'");
        view = finder.findRequiredView(source, R.id.rl_btn_chat_more_msg_tip, "field 'rlBtnChatMoreMsgTip'");
        target.rlBtnChatMoreMsgTip = finder.castView(view, R.id.rl_btn_chat_more_msg_tip, "field 'rlBtnChatMoreMsgTip'");
    }

    /**
     * unbind nulls every field that bind sets, group for group in the same order, so afterwards
     * the target holds no references to the views. It does not touch the views themselves, and
     * calling it before bind or twice only writes null again.
     */
    @Override
    public void unbind(T target) {
        // A field added to bind needs a matching null assignment here, or the target keeps that
        // view after unbind.
        target.mRootView = null;
        target.hvpLiveBase = null;
        target.tvLivePlayerParticipants = null;
        target.ivLiveVideoBack = null;
        target.ivLiveVideoToolbarMore = null;
        target.tvLiveVideoToolbarExpertTitle = null;
        target.ivLiveVideoShare = null;
        target.llLiveVideoToolbar = null;
        target.mVideoView = null;
        target.mMediaController = null;
        target.bufferingPrompt = null;
        target.tvLiveBasePlayerFail = null;
        target.tvLiveBasePlayerPermission = null;
        target.rlPlayer = null;
        target.rlMore = null;

        target.ivLiveBaseBack = null;
        target.tvBaseToolbarTitle = null;
        target.tvBaseToolbarParticipants = null;
        target.llMore = null;
        target.ivLiveBaseToolbarMore = null;
        target.ivLiveBaseShare = null;
        target.videoToolbar = null;
        target.mToolbar = null;
        target.rlLiveBaseContent = null;
        target.hlvLiveVideos = null;
        target.llLiveBaseExpertInfo = null;
        target.mIvHeader = null;
        target.llLiveBaseHeader = null;
        target.llLiveVideoLiveInfo = null;
        target.tvNickName = null;
        target.tvExpertTitle = null;
        target.tvFollowCount = null;
        target.tvFollow = null;
        target.mSlidingTabs = null;
        target.mPager = null;
        target.llLiveBaseEdit = null;
        target.ivLiveBaseGiftButton = null;
        target.etLiveBaseEdit = null;
        target.tvLiveBaseEditSend = null;

        // mTextView is cleared like the cast fields, even though bind stored it without a cast.
        target.mTextView = null;
        target.btnLiveMoreMsgTip = null;
        target.btnChatMoreMsgTip = null;
        target.rlBtnChatMoreMsgTip = null;
    }
}
