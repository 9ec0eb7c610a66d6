/*
 * Binds LiveContribFragment's ranking list view and its frame layout by id, and unbind clears both
 * fields again. Each view is found as a required view, then cast to its field's type.
 */
package com.netease.money.i.main.live.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;

public class LiveContribFragment$$ViewBinder<T extends LiveContribFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field when the id is not in the layout, so a
   * layout change surfaces at bind time.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'mRcvContri'");
    target.mRcvContri = finder.castView(view, R.id.scroll, "field 'mRcvContri'");
    view = finder.findRequiredView(source, R.id.flLiveContribu, "field 'mFlLiveContribu'");
    target.mFlLiveContribu = finder.castView(view, R.id.flLiveContribu, "field 'mFlLiveContribu'");
  }

  /**
   * Clears the references so the fragment holds no views after its view is torn down.
   */
  @Override public void unbind(T target) {
    target.mRcvContri = null;
    target.mFlLiveContribu = null;
  }
}
