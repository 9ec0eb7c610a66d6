/*
 * Finds the expert-search list, the search tool and the swipe-refresh layout in the source view by
 * id and stores them in the activity's fields; unbind clears the same three fields.
 * findRequiredView throws when an id is missing and castView checks the type, so a layout that
 * drops or retypes one of these views fails at bind time.
 */
package com.netease.money.i.main.live;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.ExpertSearchTool;
import com.netease.money.i.common.view.CustomSwipeRefreshLayout;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;

public class ExpertSearchActivity$$ViewBinder<T extends com.netease.money.i.main.live.ExpertSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.orv_expert_search_list, "field 'orv_expert_search_list'");
    target.orv_expert_search_list = (ObservableRecyclerView) finder.castView(view, R.id.orv_expert_search_list, "field 'orv_expert_search_list'");
    view = finder.findRequiredView(source, R.id.search_tool, "field 'searchTool'");
    target.searchTool = (ExpertSearchTool) finder.castView(view, R.id.search_tool, "field 'searchTool'");
    view = finder.findRequiredView(source, R.id.csrLayout, "field 'csrLayout'");
    target.csrLayout = (CustomSwipeRefreshLayout) finder.castView(view, R.id.csrLayout, "field 'csrLayout'");
  }

  @Override public void unbind(T target) {
    target.orv_expert_search_list = null;
    target.searchTool = null;
    target.csrLayout = null;
  }
}
