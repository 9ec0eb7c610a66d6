/*
 * Looks up each view the expert list fragment needs by its resource id, casts it to the type of
 * the matching field and stores it on the fragment. Later, unbind clears the same fields. bind
 * runs against a view hierarchy that has already been inflated. Every lookup is required, and the
 * description string passed with each one names the field that a failed lookup or cast belongs to.
 */
package com.netease.money.i.stockplus.experts;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.CustomSwipeRefreshLayout;
import com.netease.money.i.common.view.cycleviewpager.CycleViewPager;
import com.netease.money.i.common.view.observerview.SlidingTabLayout;
import com.netease.money.widgets.HorizontalListView;
import com.netease.money.widgets.headerviewpager.HeaderViewPager;

/**
 * The type parameter lets this one binder fill the fields of ExpertListNewFragment or any subclass
 * of it.
 */
public class ExpertListNewFragment$$ViewBinder<T extends com.netease.money.i.stockplus.experts.ExpertListNewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each result is stored in its field straight
    // away.
    View view;
    // findRequiredView does not return null for a missing id, so every field bound here can be
    // used without a null check after bind returns.
    view = finder.findRequiredView(source, R.id.cvpTopBanner, "field 'cvpTopBanner'");
    // castView checks the found view against the field's declared type, which here is
    // CycleViewPager.
    target.cvpTopBanner = finder.castView(view, R.id.cvpTopBanner, "field 'cvpTopBanner'");
    view = finder.findRequiredView(source, R.id.ll_heat, "field 'llHeat'");
    target.llHeat = finder.castView(view, R.id.ll_heat, "field 'llHeat'");
    view = finder.findRequiredView(source, R.id.rl_expert_home_toolbar, "field 'rlExpertHomeToolbar'");
    target.rlExpertHomeToolbar = finder.castView(view, R.id.rl_expert_home_toolbar, "field 'rlExpertHomeToolbar'");
    view = finder.findRequiredView(source, R.id.status_bar_fix, "field 'statusBarFix'");
    // No cast is needed because statusBarFix is declared as a plain View.
    target.statusBarFix = view;
    view = finder.findRequiredView(source, R.id.iv_title_icon, "field 'ivTitleIcon'");
    target.ivTitleIcon = finder.castView(view, R.id.iv_title_icon, "field 'ivTitleIcon'");
    view = finder.findRequiredView(source, R.id.iv_search_icon, "field 'ivSearchIcon'");
    target.ivSearchIcon = finder.castView(view, R.id.iv_search_icon, "field 'ivSearchIcon'");
    view = finder.findRequiredView(source, R.id.rl_no_viewpager, "field 'rlNoViewpager'");
    target.rlNoViewpager = finder.castView(view, R.id.rl_no_viewpager, "field 'rlNoViewpager'");
    view = finder.findRequiredView(source, R.id.ll_heat_more, "field 'llHeatMore'");
    target.llHeatMore = finder.castView(view, R.id.ll_heat_more, "field 'llHeatMore'");
    view = finder.findRequiredView(source, R.id.hlv_heat, "field 'hlvHeat'");
    target.hlvHeat = finder.castView(view, R.id.hlv_heat, "field 'hlvHeat'");
    view = finder.findRequiredView(source, R.id.hlv_record, "field 'hlvRecord'");
    target.hlvRecord = finder.castView(view, R.id.hlv_record, "field 'hlvRecord'");
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabs'");
    target.slidingTabs = finder.castView(view, R.id.sliding_tabs, "field 'slidingTabs'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.hvp_expert_list, "field 'hvpExpertList'");
    target.hvpExpertList = finder.castView(view, R.id.hvp_expert_list, "field 'hvpExpertList'");
    view = finder.findRequiredView(source, R.id.csrLayout, "field 'csrLayout'");
    target.csrLayout = finder.castView(view, R.id.csrLayout, "field 'csrLayout'");
  }

  /**
   * bind stores fourteen fields and unbind nulls the same fourteen, so any field added to bind
   * must also be cleared here.
   */
  @Override
  public void unbind(T target) {
    target.cvpTopBanner = null;
    target.llHeat = null;
    target.rlExpertHomeToolbar = null;
    target.statusBarFix = null;
    target.ivTitleIcon = null;
    target.ivSearchIcon = null;
    target.rlNoViewpager = null;
    target.llHeatMore = null;
    target.hlvHeat = null;
    target.hlvRecord = null;
    target.slidingTabs = null;
    target.viewPager = null;
    target.hvpExpertList = null;
    target.csrLayout = null;
  }
}
