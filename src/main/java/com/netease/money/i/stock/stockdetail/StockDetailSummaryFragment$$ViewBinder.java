/*
 * Sets the fragment's ten view fields from its inflated layout and clears them again. bind looks
 * up each id as a required view and casts it to the field's type; unbind sets the same ten fields
 * back to null. The fragment calls bind in onViewCreated before reading the fields, and unbind in
 * onDestroyView so it keeps no views after they are gone.
 */
package com.netease.money.i.stock.stockdetail;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class StockDetailSummaryFragment$$ViewBinder<T extends StockDetailSummaryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id fails here with an error that names the field, so a layout lacking any of these
   * ids cannot bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCompanyIntro, "field 'tvCompanyIntro'");
    target.tvCompanyIntro = finder.castView(view, R.id.tvCompanyIntro, "field 'tvCompanyIntro'");
    view = finder.findRequiredView(source, R.id.companyName, "field 'companyName'");
    target.companyName = finder.castView(view, R.id.companyName, "field 'companyName'");
    view = finder.findRequiredView(source, R.id.registerCapital, "field 'registerCapital'");
    target.registerCapital = finder.castView(view, R.id.registerCapital, "field 'registerCapital'");
    view = finder.findRequiredView(source, R.id.belongsIndustry, "field 'belongsIndustry'");
    target.belongsIndustry = finder.castView(view, R.id.belongsIndustry, "field 'belongsIndustry'");
    view = finder.findRequiredView(source, R.id.belongsRegion, "field 'belongsRegion'");
    target.belongsRegion = finder.castView(view, R.id.belongsRegion, "field 'belongsRegion'");
    view = finder.findRequiredView(source, R.id.mainBusiness, "field 'mainBusiness'");
    target.mainBusiness = finder.castView(view, R.id.mainBusiness, "field 'mainBusiness'");
    view = finder.findRequiredView(source, R.id.stock_detail_summary1, "field 'stockDetailSummary1'");
    target.stockDetailSummary1 = finder.castView(view, R.id.stock_detail_summary1, "field 'stockDetailSummary1'");
    view = finder.findRequiredView(source, R.id.tvIncomeStruct, "field 'tvIncomeStruct'");
    target.tvIncomeStruct = finder.castView(view, R.id.tvIncomeStruct, "field 'tvIncomeStruct'");
    // The ids gvProduct and gvIndustry feed fields named productGv and industryGv; the description
    // strings use the field names.
    view = finder.findRequiredView(source, R.id.gvProduct, "field 'productGv'");
    target.productGv = finder.castView(view, R.id.gvProduct, "field 'productGv'");
    view = finder.findRequiredView(source, R.id.gvIndustry, "field 'industryGv'");
    target.industryGv = finder.castView(view, R.id.gvIndustry, "field 'industryGv'");
  }

  /**
   * Nulls every field set in bind, in the same order.
   */
  @Override public void unbind(T target) {
    target.tvCompanyIntro = null;
    target.companyName = null;
    target.registerCapital = null;
    target.belongsIndustry = null;
    target.belongsRegion = null;
    target.mainBusiness = null;
    target.stockDetailSummary1 = null;
    target.tvIncomeStruct = null;
    target.productGv = null;
    target.industryGv = null;
  }
}
