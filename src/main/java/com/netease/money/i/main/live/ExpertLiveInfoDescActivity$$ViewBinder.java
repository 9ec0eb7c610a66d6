/*
 * Connects the expert live detail Activity to its layout. bind looks up each of the twenty-five
 * view ids in the source and assigns the cast view to the matching field of the target. unbind
 * sets those same fields back to null. The ids and field names match the Activity's @Bind
 * annotations one for one, so adding, renaming or removing a bound view means changing the
 * Activity field, the bind step and the unbind step together. bind must run before any Activity
 * code reads these fields, and after unbind every one of them is null again.
 */
package com.netease.money.i.main.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.widgets.taglayout.FlowTagLayout;

/**
 * The bound T lets this binder serve the Activity or any subclass of it. It writes the target's
 * fields directly, so those fields must stay visible within this package rather than private.
 */
public class ExpertLiveInfoDescActivity$$ViewBinder<T extends com.netease.money.i.main.live.ExpertLiveInfoDescActivity>
        implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Each view takes two calls with the same id and description: a lookup, then a cast. The
     * description names the field, and ButterKnife puts it in the exception message when either
     * step fails.
     */
    @Override
    public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // This one local is reused for every lookup and only carries the found view into the cast
        // that follows.
        View view;
        // findRequiredView throws rather than returning null when the id is missing from the
        // layout. Binding then stops at that view, and no later field is set.
        view = finder.findRequiredView(source, R.id.iv_expert_live_info_title_bg, "field 'ivExpertLiveInfoTitleBg'");
        // castView converts the view to the field's declared type, here ImageView. A view of
        // another class under this id makes binding fail with this field named in the message.
        target.ivExpertLiveInfoTitleBg = finder.castView(view, R.id.iv_expert_live_info_title_bg,
                "field 'ivExpertLiveInfoTitleBg'");
        view = finder.findRequiredView(source, R.id.iv_expert_live_info_back, "field 'ivExpertLiveInfoBack'");
        target.ivExpertLiveInfoBack = finder.castView(view, R.id.iv_expert_live_info_back,
                "field 'ivExpertLiveInfoBack'");
        view = finder.findRequiredView(source, R.id.iv_expert_live_info_share, "field 'ivExpertLiveInfoShare'");
        target.ivExpertLiveInfoShare = finder.castView(view, R.id.iv_expert_live_info_share,
                "field 'ivExpertLiveInfoShare'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_title_desc, "field 'tvExpertLiveInfoTitleDesc'");
        target.tvExpertLiveInfoTitleDesc = finder.castView(view, R.id.tv_expert_live_info_title_desc,
                "field 'tvExpertLiveInfoTitleDesc'");
        view = finder.findRequiredView(source, R.id.iv_expert_live_info_play_type, "field 'ivExpertLiveInfoPlayType'");
        target.ivExpertLiveInfoPlayType = finder.castView(view, R.id.iv_expert_live_info_play_type,
                "field 'ivExpertLiveInfoPlayType'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_time, "field 'tvExpertLiveInfoTime'");
        target.tvExpertLiveInfoTime = finder.castView(view, R.id.tv_expert_live_info_time,
                "field 'tvExpertLiveInfoTime'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_time_desc, "field 'tvExpertLiveInfoTimeDesc'");
        target.tvExpertLiveInfoTimeDesc = finder.castView(view, R.id.tv_expert_live_info_time_desc,
                "field 'tvExpertLiveInfoTimeDesc'");
        // The view under this id must be the app's CircleImageView, because the field is declared
        // with that type rather than as a plain ImageView.
        view = finder.findRequiredView(source, R.id.civ_expert_live_info_image, "field 'civExpertLiveInfoImage'");
        target.civExpertLiveInfoImage = finder.castView(view, R.id.civ_expert_live_info_image,
                "field 'civExpertLiveInfoImage'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_nickname, "field 'tvExpertLiveInfoNickname'");
        target.tvExpertLiveInfoNickname = finder.castView(view, R.id.tv_expert_live_info_nickname,
                "field 'tvExpertLiveInfoNickname'");
        view = finder.findRequiredView(source, R.id.iv_expert_live_info_v_icon, "field 'ivExpertLiveInfoVIcon'");
        target.ivExpertLiveInfoVIcon = finder.castView(view, R.id.iv_expert_live_info_v_icon,
                "field 'ivExpertLiveInfoVIcon'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_job, "field 'tvExpertLiveInfoJob'");
        target.tvExpertLiveInfoJob = finder.castView(view, R.id.tv_expert_live_info_job, "field 'tvExpertLiveInfoJob'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_follow, "field 'tvExpertLiveInfoFollow'");
        target.tvExpertLiveInfoFollow = finder.castView(view, R.id.tv_expert_live_info_follow,
                "field 'tvExpertLiveInfoFollow'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_expert_desc, "field 'tvExpertLiveInfoExpertDesc'");
        target.tvExpertLiveInfoExpertDesc = finder.castView(view, R.id.tv_expert_live_info_expert_desc,
                "field 'tvExpertLiveInfoExpertDesc'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_follow_count,
                "field 'tvExpertLiveInfoFollowCount'");
        target.tvExpertLiveInfoFollowCount = finder.castView(view, R.id.tv_expert_live_info_follow_count,
                "field 'tvExpertLiveInfoFollowCount'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_live_count,
                "field 'tvExpertLiveInfoLiveCount'");
        target.tvExpertLiveInfoLiveCount = finder.castView(view, R.id.tv_expert_live_info_live_count,
                "field 'tvExpertLiveInfoLiveCount'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_live_hot, "field 'tvExpertLiveInfoLiveHot'");
        target.tvExpertLiveInfoLiveHot = finder.castView(view, R.id.tv_expert_live_info_live_hot,
                "field 'tvExpertLiveInfoLiveHot'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_num, "field 'tvExpertLiveInfoNum'");
        target.tvExpertLiveInfoNum = finder.castView(view, R.id.tv_expert_live_info_num,
                "field 'tvExpertLiveInfoNum'");
        view = finder.findRequiredView(source, R.id.ll_expert_live_info_tag, "field 'llExpertLiveInfoTag'");
        target.llExpertLiveInfoTag = finder.castView(view, R.id.ll_expert_live_info_tag,
                "field 'llExpertLiveInfoTag'");
        // The tag area is a FlowTagLayout from the widgets package. The Activity attaches an
        // adapter to it on every redraw, so it must already be bound when the page is first drawn.
        view = finder.findRequiredView(source, R.id.ft_expert_tag, "field 'ftExpertTag'");
        target.ftExpertTag = finder.castView(view, R.id.ft_expert_tag, "field 'ftExpertTag'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_read, "field 'tvExpertLiveInfoRead'");
        target.tvExpertLiveInfoRead = finder.castView(view, R.id.tv_expert_live_info_read,
                "field 'tvExpertLiveInfoRead'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_price, "field 'tvExpertLiveInfoPrice'");
        target.tvExpertLiveInfoPrice = finder.castView(view, R.id.tv_expert_live_info_price,
                "field 'tvExpertLiveInfoPrice'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_price_old, "field 'tvExpertLiveInfoPriceOld'");
        target.tvExpertLiveInfoPriceOld = finder.castView(view, R.id.tv_expert_live_info_price_old,
                "field 'tvExpertLiveInfoPriceOld'");
        view = finder.findRequiredView(source, R.id.ll_expert_live_info_price_old, "field 'llExpertLiveInfoPriceOld'");
        target.llExpertLiveInfoPriceOld = finder.castView(view, R.id.ll_expert_live_info_price_old,
                "field 'llExpertLiveInfoPriceOld'");
        view = finder.findRequiredView(source, R.id.tv_expert_live_info_pay, "field 'tvExpertLiveInfoPay'");
        target.tvExpertLiveInfoPay = finder.castView(view, R.id.tv_expert_live_info_pay, "field 'tvExpertLiveInfoPay'");
        // The description uses the underscore field name exactly as the Activity declares it,
        // ll_expert_live_info_num.
        view = finder.findRequiredView(source, R.id.ll_expert_live_info_num, "field 'll_expert_live_info_num'");
        target.ll_expert_live_info_num = finder.castView(view, R.id.ll_expert_live_info_num,
                "field 'll_expert_live_info_num'");
    }

    /**
     * Clears every field that bind set, in the same order, so the Activity no longer holds view
     * references. Any Activity code that reads these fields after this call gets null.
     */
    @Override
    public void unbind(T target) {
        target.ivExpertLiveInfoTitleBg = null;
        target.ivExpertLiveInfoBack = null;
        target.ivExpertLiveInfoShare = null;
        target.tvExpertLiveInfoTitleDesc = null;
        target.ivExpertLiveInfoPlayType = null;
        target.tvExpertLiveInfoTime = null;
        target.tvExpertLiveInfoTimeDesc = null;
        target.civExpertLiveInfoImage = null;
        target.tvExpertLiveInfoNickname = null;
        target.ivExpertLiveInfoVIcon = null;
        target.tvExpertLiveInfoJob = null;
        target.tvExpertLiveInfoFollow = null;
        target.tvExpertLiveInfoExpertDesc = null;
        target.tvExpertLiveInfoFollowCount = null;
        target.tvExpertLiveInfoLiveCount = null;
        target.tvExpertLiveInfoLiveHot = null;
        target.tvExpertLiveInfoNum = null;
        target.llExpertLiveInfoTag = null;
        target.ftExpertTag = null;
        target.tvExpertLiveInfoRead = null;
        target.tvExpertLiveInfoPrice = null;
        target.tvExpertLiveInfoPriceOld = null;
        target.llExpertLiveInfoPriceOld = null;
        target.tvExpertLiveInfoPay = null;
        target.ll_expert_live_info_num = null;
    }
}
