/*
 * Looks up each view that LiveHistoryFragment marks with @Bind in the given source, casts it and
 * stores it in the matching field, then clears those same fields on unbind. The fragment calls
 * ButterKnife.bind in onViewCreated and ButterKnife.unbind in onDestroyView, so these fields hold
 * views only between those two calls.
 */
package com.netease.money.i.main.live.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.common.view.observerview.SlidingTabLayout;

public class LiveHistoryFragment$$ViewBinder<T extends LiveHistoryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. If an id is absent from the layout, findRequiredView fails and its
   * message carries the quoted field description, so each id here must exist in the fragment's
   * layout.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.live_room_root, "field 'mRootView'");
    // castView converts the found view to the field's declared type, here RelativeLayout, and uses
    // the same description if the view is of another type.
    target.mRootView = finder.castView(view, R.id.live_room_root, "field 'mRootView'");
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
    view = finder.findRequiredView(source, R.id.tv_live_room_header_follow, "field 'tvFollow'");
    target.tvFollow = finder.castView(view, R.id.tv_live_room_header_follow, "field 'tvFollow'");
    view = finder.findRequiredView(source, R.id.tvFollowCount, "field 'tvFollowCount'");
    target.tvFollowCount = finder.castView(view, R.id.tvFollowCount, "field 'tvFollowCount'");
    view = finder.findRequiredView(source, R.id.top_header, "field 'mTopHeader'");
    target.mTopHeader = finder.castView(view, R.id.top_header, "field 'mTopHeader'");
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabs'");
    target.mSlidingTabs = finder.castView(view, R.id.sliding_tabs, "field 'mSlidingTabs'");
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.header, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbarTitle'");
    target.tvToolbarTitle = finder.castView(view, R.id.tv_toolbar, "field 'tvToolbarTitle'");
    // The container id fills mInterceptionLayout, the view the fragment translates and resizes to
    // collapse its header.
    view = finder.findRequiredView(source, R.id.container, "field 'mInterceptionLayout'");
    target.mInterceptionLayout = finder.castView(view, R.id.container, "field 'mInterceptionLayout'");
  }

  /**
   * Nulls each field set in bind, so the fragment keeps no view from a destroyed layout. A field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mRootView = null;
    target.mPager = null;
    target.mPagerWrapper = null;
    target.mIvHeader = null;
    target.mTvTitle = null;
    target.tvNickName = null;
    target.tvFollow = null;
    target.tvFollowCount = null;
    target.mTopHeader = null;
    target.mSlidingTabs = null;
    target.mHeader = null;
    target.mToolbar = null;
    target.tvToolbarTitle = null;
    target.mInterceptionLayout = null;
  }
}
