/*
 * Butter Knife view binder for StockDetailCashFragment. bind fills each of the fragment's @Bind
 * fields from a view hierarchy, and unbind clears them again. The fragment calls ButterKnife.bind
 * with its root view in onViewCreated and ButterKnife.unbind in onDestroyView, so these fields are
 * set only between those two calls. Each field is found with findRequiredView and then cast to its
 * declared type with castView. The quoted text in each call names the field, so a failed lookup or
 * cast reports which field could not be bound.
 */
package com.netease.money.i.stock.stockdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

// Generated code from Butter Knife. Do not modify!
public class StockDetailCashFragment$$ViewBinder<T extends StockDetailCashFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view the fragment passes in. The lookups run in field declaration order. A
   * required view whose id is missing from the layout stops binding at that point and reports the
   * quoted field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, each followed directly by a cast into the target
    // field.
    View view;
    view = finder.findRequiredView(source, R.id.rlRealTime, "field 'rlRealTime'");
    // castView checks against the field's declared type, here RelativeLayout. If the layout uses a
    // different view class for this id, binding fails here instead of later.
    target.rlRealTime = finder.castView(view, R.id.rlRealTime, "field 'rlRealTime'");
    view = finder.findRequiredView(source, R.id.cash_immediate_figure_content, "field 'cashImmediateFigureContent'");
    target.cashImmediateFigureContent = finder.castView(view, R.id.cash_immediate_figure_content, "field 'cashImmediateFigureContent'");
    view = finder.findRequiredView(source, R.id.textView1, "field 'textView1'");
    target.textView1 = finder.castView(view, R.id.textView1, "field 'textView1'");
    // The id and the field name differ here; the string names the field so errors point at the
    // Java side.
    view = finder.findRequiredView(source, R.id.shi_shi_liu_ru_tv, "field 'tvShiShiLiuRu'");
    target.tvShiShiLiuRu = finder.castView(view, R.id.shi_shi_liu_ru_tv, "field 'tvShiShiLiuRu'");
    view = finder.findRequiredView(source, R.id.scale_indicator_shi_shi_liu_ru, "field 'scaleIndicatorShiShiLiuRu'");
    target.scaleIndicatorShiShiLiuRu = finder.castView(view, R.id.scale_indicator_shi_shi_liu_ru, "field 'scaleIndicatorShiShiLiuRu'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    view = finder.findRequiredView(source, R.id.da_dan_mai_chu_tv, "field 'tvDaDanMaiChu'");
    target.tvDaDanMaiChu = finder.castView(view, R.id.da_dan_mai_chu_tv, "field 'tvDaDanMaiChu'");
    view = finder.findRequiredView(source, R.id.da_dan_mai_ru_tv, "field 'tvDaDanMaiRu'");
    target.tvDaDanMaiRu = finder.castView(view, R.id.da_dan_mai_ru_tv, "field 'tvDaDanMaiRu'");
    view = finder.findRequiredView(source, R.id.da_dan_cheng_jiao_zhan_bi_tv, "field 'tvDaDanChengJiaoZhanBi'");
    target.tvDaDanChengJiaoZhanBi = finder.castView(view, R.id.da_dan_cheng_jiao_zhan_bi_tv, "field 'tvDaDanChengJiaoZhanBi'");
    // llTab1 and tvIncomeStruct are bound, but the fragment code shown never reads them.
    view = finder.findRequiredView(source, R.id.llTab1, "field 'llTab1'");
    target.llTab1 = finder.castView(view, R.id.llTab1, "field 'llTab1'");
    view = finder.findRequiredView(source, R.id.tvIncomeStruct, "field 'tvIncomeStruct'");
    target.tvIncomeStruct = finder.castView(view, R.id.tvIncomeStruct, "field 'tvIncomeStruct'");
    view = finder.findRequiredView(source, R.id.rlHistory, "field 'rlHistory'");
    target.rlHistory = finder.castView(view, R.id.rlHistory, "field 'rlHistory'");
    view = finder.findRequiredView(source, R.id.cash_five_day_figure_content, "field 'cashFiveDayFigureContent'");
    target.cashFiveDayFigureContent = finder.castView(view, R.id.cash_five_day_figure_content, "field 'cashFiveDayFigureContent'");
    view = finder.findRequiredView(source, R.id.wu_ri_liu_ru_tv, "field 'tvwuRiLiuRu'");
    target.tvwuRiLiuRu = finder.castView(view, R.id.wu_ri_liu_ru_tv, "field 'tvwuRiLiuRu'");
    // Only the id ending in _2 is bound to a field. The id scale_indicator_wu_ri_liu_ru, without
    // the suffix, is looked up by findViewById in the fragment's bar-drawing methods.
    view = finder.findRequiredView(source, R.id.scale_indicator_wu_ri_liu_ru_2, "field 'tvScaleIndicatorWuRiLiuRu2'");
    target.tvScaleIndicatorWuRiLiuRu2 = finder.castView(view, R.id.scale_indicator_wu_ri_liu_ru_2, "field 'tvScaleIndicatorWuRiLiuRu2'");
    // The last three bindings are the loading spinner and the empty-state container and image that
    // the fragment switches between.
    view = finder.findRequiredView(source, R.id.pbWait, "field 'pbWait'");
    target.pbWait = finder.castView(view, R.id.pbWait, "field 'pbWait'");
    view = finder.findRequiredView(source, R.id.rlEmpty, "field 'rlEmpty'");
    target.rlEmpty = finder.castView(view, R.id.rlEmpty, "field 'rlEmpty'");
    view = finder.findRequiredView(source, R.id.ivEmpty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.ivEmpty, "field 'ivEmpty'");
  }

  /**
   * Mirrors bind by setting each field to null so the fragment keeps no views after onDestroyView.
   * The fragment's init methods check tvShiShiLiuRu and tvwuRiLiuRu for null, so a response that
   * arrives after this point skips updating them.
   */
  @Override public void unbind(T target) {
    target.rlRealTime = null;
    target.cashImmediateFigureContent = null;
    target.textView1 = null;
    target.tvShiShiLiuRu = null;
    target.scaleIndicatorShiShiLiuRu = null;
    target.textView2 = null;
    target.tvDaDanMaiChu = null;
    target.tvDaDanMaiRu = null;
    target.tvDaDanChengJiaoZhanBi = null;
    target.llTab1 = null;
    target.tvIncomeStruct = null;
    target.rlHistory = null;
    target.cashFiveDayFigureContent = null;
    target.tvwuRiLiuRu = null;
    target.tvScaleIndicatorWuRiLiuRu2 = null;
    target.pbWait = null;
    target.rlEmpty = null;
    target.ivEmpty = null;
  }
}
