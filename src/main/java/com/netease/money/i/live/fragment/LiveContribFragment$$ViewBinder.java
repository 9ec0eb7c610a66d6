/*
 * Looks up the title text, the contribution list and the container frame of the contribution
 * fragment by id and casts each to its field's type; findRequiredView fails when an id is missing
 * from the layout. Unbind nulls all three so no views are held after ButterKnife.unbind.
 */
package com.netease.money.i.live.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;

public class LiveContribFragment$$ViewBinder<T extends com.netease.money.i.live.fragment.LiveContribFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvPageTitle, "field 'mTvPageTitle'");
    target.mTvPageTitle = finder.castView(view, R.id.tvPageTitle, "field 'mTvPageTitle'");
    view = finder.findRequiredView(source, R.id.scroll, "field 'mRcvContri'");
    target.mRcvContri = finder.castView(view, R.id.scroll, "field 'mRcvContri'");
    // flLiveContribu is also the container the fragment hands to LoadStateHelper for its loading
    // and error states.
    view = finder.findRequiredView(source, R.id.flLiveContribu, "field 'mFlLiveContribu'");
    target.mFlLiveContribu = finder.castView(view, R.id.flLiveContribu, "field 'mFlLiveContribu'");
  }

  @Override public void unbind(T target) {
    target.mTvPageTitle = null;
    target.mRcvContri = null;
    target.mFlLiveContribu = null;
  }
}
