/*
 * Connects LiveListFragment's view fields to the views inflated from its layout. bind looks up
 * each of the ten views by resource id in the source and casts it to the field's declared type.
 * unbind sets the same ten fields back to null, so the fragment stops holding views once its view
 * is torn down. bind must run before any of these fields is read, and after unbind they are null
 * again until the next bind.
 */
package com.netease.money.i.main.live.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;

/**
 * Generic over T so the same binder serves LiveListFragment and any subclass of it. It writes the
 * package-private fields directly, so it must stay in the fragment's package.
 */
public class LiveListFragment$$ViewBinder<T extends LiveListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout, so every one of these ids must exist in the inflated view; castView then checks the
    // found view against the field's type.
    target.tvLiveListTop = finder.castView((View) finder.findRequiredView(source, R.id.tv_live_list_top, "field 'tvLiveListTop'"), R.id.tv_live_list_top, "field 'tvLiveListTop'");
    target.ivLiveListTop = finder.castView((View) finder.findRequiredView(source, R.id.iv_live_list_top, "field 'ivLiveListTop'"), R.id.iv_live_list_top, "field 'ivLiveListTop'");
    target.llLiveListTop = finder.castView((View) finder.findRequiredView(source, R.id.ll_live_list_top, "field 'llLiveListTop'"), R.id.ll_live_list_top, "field 'llLiveListTop'");
    target.llLiveListNotice = finder.castView((View) finder.findRequiredView(source, R.id.ll_live_list_notice, "field 'llLiveListNotice'"), R.id.ll_live_list_notice, "field 'llLiveListNotice'");
    target.llLiveListTopNotice = finder.castView((View) finder.findRequiredView(source, R.id.ll_live_list_top_notice, "field 'llLiveListTopNotice'"), R.id.ll_live_list_top_notice, "field 'llLiveListTopNotice'");
    target.tv_live_list_notice = finder.castView((View) finder.findRequiredView(source, R.id.tv_live_list_notice, "field 'tv_live_list_notice'"), R.id.tv_live_list_notice, "field 'tv_live_list_notice'");
    target.iv_live_list_notice_close = finder.castView((View) finder.findRequiredView(source, R.id.iv_live_list_notice_close, "field 'iv_live_list_notice_close'"), R.id.iv_live_list_notice_close, "field 'iv_live_list_notice_close'");
    // The recycler field is bound to R.id.scroll and the count text to R.id.tvUserCount, so
    // renaming those layout ids must be mirrored here and in the fragment's @Bind annotations.
    target.mLiveRecycleView = finder.castView((View) finder.findRequiredView(source, R.id.scroll, "field 'mLiveRecycleView'"), R.id.scroll, "field 'mLiveRecycleView'");
    target.mTvCount = finder.castView((View) finder.findRequiredView(source, R.id.tvUserCount, "field 'mTvCount'"), R.id.tvUserCount, "field 'mTvCount'");
    target.flLiveContainer = finder.castView((View) finder.findRequiredView(source, R.id.flLiveContainer, "field 'flLiveContainer'"), R.id.flLiveContainer, "field 'flLiveContainer'");
  }

  /**
   * Clears each field that bind set. setTopMessage's null check on llLiveListTop relies on this to
   * skip updates after the views are gone.
   */
  @Override public void unbind(T target) {
    target.tvLiveListTop = null;
    target.ivLiveListTop = null;
    target.llLiveListTop = null;
    target.llLiveListNotice = null;
    target.llLiveListTopNotice = null;
    target.tv_live_list_notice = null;
    target.iv_live_list_notice_close = null;
    target.mLiveRecycleView = null;
    target.mTvCount = null;
    target.flLiveContainer = null;
  }
}
