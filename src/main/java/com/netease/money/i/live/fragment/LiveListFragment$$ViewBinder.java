/*
 * Fills the fragment's two view fields from its inflated layout when bound, and nulls them on
 * unbind so the fragment stops referencing those views once its layout is torn down.
 */
package com.netease.money.i.live.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;

public class LiveListFragment$$ViewBinder<T extends com.netease.money.i.live.fragment.LiveListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent from the layout,
    // rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.scroll, "field 'mLiveRecycleView'");
    target.mLiveRecycleView = (ObservableRecyclerView) finder.castView(view, R.id.scroll, "field 'mLiveRecycleView'");
    view = finder.findRequiredView(source, R.id.tvUserCount, "field 'mTvCount'");
    target.mTvCount = (TextView) finder.castView(view, R.id.tvUserCount, "field 'mTvCount'");
  }

  @Override
  public void unbind(T target) {
    target.mLiveRecycleView = null;
    target.mTvCount = null;
  }
}
