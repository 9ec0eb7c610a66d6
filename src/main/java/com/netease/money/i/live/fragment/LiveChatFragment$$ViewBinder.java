/*
 * Fills the chat fragment's mRecviewChat from the view with id scroll, failing when that view is
 * absent, and clears the reference on unbind.
 */
package com.netease.money.i.live.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class LiveChatFragment$$ViewBinder<T extends com.netease.money.i.live.fragment.LiveChatFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'mRecviewChat'");
    target.mRecviewChat = finder.castView(view, R.id.scroll, "field 'mRecviewChat'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView.
   */
  @Override public void unbind(T target) {
    target.mRecviewChat = null;
  }
}
