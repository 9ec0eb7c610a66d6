/*
 * Connects each view field of an ExpertInfoDialogFragment to the view with the matching id inside
 * a given root, and clears those fields again. bind looks up each of the thirteen ids through the
 * Finder, then casts the found view to the field's declared type. If a view is missing,
 * findRequiredView reports it using the quoted field description. unbind sets the same thirteen
 * fields back to null, so the fragment stops holding views from a layout that is gone.
 */
package com.netease.money.i.stockplus.experts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.widgets.taglayout.FlowTagLayout;

public class ExpertInfoDialogFragment$$ViewBinder<T extends ExpertInfoDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root to search, which is the view passed to ButterKnife.bind in the fragment's
   * onCreateView. Every lookup is required, so the layout must contain all thirteen ids or binding
   * stops at the first one that is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A single local is reused for every lookup. Each field is assigned right after its own
    // lookup, so a failure leaves the earlier fields already set.
    view = finder.findRequiredView(source, R.id.ivHeader, "field 'ivHeader'");
    target.ivHeader = finder.castView(view, R.id.ivHeader, "field 'ivHeader'");
    view = finder.findRequiredView(source, R.id.tvNickName, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.tvNickName, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_live_room_header_follow, "field 'tvLiveRoomHeaderFollow'");
    target.tvLiveRoomHeaderFollow = finder.castView(view, R.id.tv_live_room_header_follow, "field 'tvLiveRoomHeaderFollow'");
    view = finder.findRequiredView(source, R.id.top_header, "field 'topHeader'");
    target.topHeader = finder.castView(view, R.id.top_header, "field 'topHeader'");
    view = finder.findRequiredView(source, R.id.tv_fans_count, "field 'tvFansCount'");
    target.tvFansCount = finder.castView(view, R.id.tv_fans_count, "field 'tvFansCount'");
    view = finder.findRequiredView(source, R.id.tv_popularity_count, "field 'tvPopularityCount'");
    target.tvPopularityCount = finder.castView(view, R.id.tv_popularity_count, "field 'tvPopularityCount'");
    view = finder.findRequiredView(source, R.id.tv_hot_popularity_count, "field 'tvHotPopularityCount'");
    target.tvHotPopularityCount = finder.castView(view, R.id.tv_hot_popularity_count, "field 'tvHotPopularityCount'");
    view = finder.findRequiredView(source, R.id.expert_info_bg, "field 'expertInfoBg'");
    target.expertInfoBg = finder.castView(view, R.id.expert_info_bg, "field 'expertInfoBg'");
    view = finder.findRequiredView(source, R.id.ll_expert_tag, "field 'llExpertTag'");
    target.llExpertTag = finder.castView(view, R.id.ll_expert_tag, "field 'llExpertTag'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.ft_expert_tag, "field 'ftExpertTag'");
    target.ftExpertTag = finder.castView(view, R.id.ft_expert_tag, "field 'ftExpertTag'");
    view = finder.findRequiredView(source, R.id.tv_certification_code, "field 'tvCertificationCode'");
    target.tvCertificationCode = finder.castView(view, R.id.tv_certification_code, "field 'tvCertificationCode'");
  }

  /**
   * ButterKnife.unbind in the fragment's onDestroyView reaches this method. The fields it clears
   * must match the ones bind sets, or a field would keep pointing at a destroyed view.
   */
  @Override public void unbind(T target) {
    target.ivHeader = null;
    target.tvNickName = null;
    target.tvTitle = null;
    target.tvLiveRoomHeaderFollow = null;
    target.topHeader = null;
    target.tvFansCount = null;
    target.tvPopularityCount = null;
    target.tvHotPopularityCount = null;
    target.expertInfoBg = null;
    target.llExpertTag = null;
    target.tvDesc = null;
    target.ftExpertTag = null;
    target.tvCertificationCode = null;
  }
}
