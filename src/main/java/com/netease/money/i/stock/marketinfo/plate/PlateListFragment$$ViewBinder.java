/*
 * Binds and clears PlateListFragment's recViewlist field. bind looks up R.id.recViewlist in the
 * source and fails if it is absent, and unbind sets the field back to null so the fragment holds
 * no stale view.
 */
package com.netease.money.i.stock.marketinfo.plate;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class PlateListFragment$$ViewBinder<T extends com.netease.money.i.stock.marketinfo.plate.PlateListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recViewlist, "field 'recViewlist'");
    target.recViewlist = finder.castView(view, R.id.recViewlist, "field 'recViewlist'");
  }

  @Override public void unbind(T target) {
    target.recViewlist = null;
  }
}
