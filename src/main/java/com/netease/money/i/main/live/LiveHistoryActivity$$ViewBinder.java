/*
 * Copies twelve views from the layout into the matching fields of a LiveHistoryActivity, and later
 * clears them. bind looks up each id through the finder, which requires the view to exist, and
 * then casts it to the field's declared type. The quoted field description is what the error
 * message shows when either step fails. unbind sets the same twelve fields back to null. The
 * activity calls bind from setupViews and unbind from onDestroy, so the fields hold views only
 * between those two calls.
 */
package com.netease.money.i.main.live;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class LiveHistoryActivity$$ViewBinder<T extends LiveHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; castView infers its return type from the field it is
    // assigned to, so a layout view of the wrong class fails at that assignment.
    View view;
    view = finder.findRequiredView(source, R.id.iv_normal_toolbar_left, "field 'ivNormalToolbarLeft'");
    target.ivNormalToolbarLeft = finder.castView(view, R.id.iv_normal_toolbar_left, "field 'ivNormalToolbarLeft'");
    view = finder.findRequiredView(source, R.id.tv_normal_toolbar_title, "field 'tvNormalToolbarTitle'");
    target.tvNormalToolbarTitle = finder.castView(view, R.id.tv_normal_toolbar_title, "field 'tvNormalToolbarTitle'");
    view = finder.findRequiredView(source, R.id.iv_normal_toolbar_right, "field 'ivNormalToolbarRight'");
    target.ivNormalToolbarRight = finder.castView(view, R.id.iv_normal_toolbar_right, "field 'ivNormalToolbarRight'");
    view = finder.findRequiredView(source, R.id.civ_live_history_expert_image, "field 'civLiveHistoryExpertImage'");
    target.civLiveHistoryExpertImage = finder.castView(view, R.id.civ_live_history_expert_image, "field 'civLiveHistoryExpertImage'");
    view = finder.findRequiredView(source, R.id.tv_live_history_expert_nickname, "field 'tvLiveHistoryExpertNickname'");
    target.tvLiveHistoryExpertNickname = finder.castView(view, R.id.tv_live_history_expert_nickname, "field 'tvLiveHistoryExpertNickname'");
    view = finder.findRequiredView(source, R.id.tv_live_history_live_title, "field 'tvLiveHistoryLiveTitle'");
    target.tvLiveHistoryLiveTitle = finder.castView(view, R.id.tv_live_history_live_title, "field 'tvLiveHistoryLiveTitle'");
    view = finder.findRequiredView(source, R.id.ll_live_history_expert_live_info, "field 'llLiveHistoryExpertLiveInfo'");
    target.llLiveHistoryExpertLiveInfo = finder.castView(view, R.id.ll_live_history_expert_live_info, "field 'llLiveHistoryExpertLiveInfo'");
    view = finder.findRequiredView(source, R.id.tv_live_history_follow_count, "field 'tvLiveHistoryFollowCount'");
    target.tvLiveHistoryFollowCount = finder.castView(view, R.id.tv_live_history_follow_count, "field 'tvLiveHistoryFollowCount'");
    view = finder.findRequiredView(source, R.id.tv_live_history_follow, "field 'tvLiveHistoryFollow'");
    target.tvLiveHistoryFollow = finder.castView(view, R.id.tv_live_history_follow, "field 'tvLiveHistoryFollow'");
    view = finder.findRequiredView(source, R.id.csrLayout, "field 'csrLayout'");
    target.csrLayout = finder.castView(view, R.id.csrLayout, "field 'csrLayout'");
    view = finder.findRequiredView(source, R.id.orv_live_history, "field 'orvLiveHistory'");
    target.orvLiveHistory = finder.castView(view, R.id.orv_live_history, "field 'orvLiveHistory'");
    view = finder.findRequiredView(source, R.id.live_room_root, "field 'liveRoomRoot'");
    target.liveRoomRoot = finder.castView(view, R.id.live_room_root, "field 'liveRoomRoot'");
  }

  /**
   * Releases the activity's references to the views so they are not held after teardown; any
   * access to these fields afterwards sees null.
   */
  @Override
  public void unbind(T target) {
    target.ivNormalToolbarLeft = null;
    target.tvNormalToolbarTitle = null;
    target.ivNormalToolbarRight = null;
    target.civLiveHistoryExpertImage = null;
    target.tvLiveHistoryExpertNickname = null;
    target.tvLiveHistoryLiveTitle = null;
    target.llLiveHistoryExpertLiveInfo = null;
    target.tvLiveHistoryFollowCount = null;
    target.tvLiveHistoryFollow = null;
    target.csrLayout = null;
    target.orvLiveHistory = null;
    target.liveRoomRoot = null;
  }
}
