/*
 * Binds the nine view fields of the expert list fragment from a source by resource id, and clears
 * them again. bind looks up each id as a required view and casts it to the field's declared type.
 * The quoted field names go to the finder, which uses them to describe the field in its failure
 * messages. unbind sets the same fields to null so the fragment no longer holds views after they
 * are torn down.
 */
package com.netease.money.i.live.experts;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class ExpertListFragment$$ViewBinder<T extends ExpertListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each result is cast straight into its target
    // field.
    View view;
    view = (View) finder.findRequiredView(source, R.id.lvLoadMore, "field 'mLvLoadMore'");
    target.mLvLoadMore = finder.castView(view, R.id.lvLoadMore, "field 'mLvLoadMore'");
    view = (View) finder.findRequiredView(source, R.id.ptfLayout, "field 'mPtfLayout'");
    target.mPtfLayout = finder.castView(view, R.id.ptfLayout, "field 'mPtfLayout'");
    view = (View) finder.findRequiredView(source, R.id.topBanner, "field 'mTopBanner'");
    target.mTopBanner = finder.castView(view, R.id.topBanner, "field 'mTopBanner'");
    view = (View) finder.findRequiredView(source, R.id.flContainer, "field 'mFlContainer'");
    target.mFlContainer = finder.castView(view, R.id.flContainer, "field 'mFlContainer'");
    view = (View) finder.findRequiredView(source, R.id.llField, "field 'mLlField'");
    target.mLlField = finder.castView(view, R.id.llField, "field 'mLlField'");
    view = (View) finder.findRequiredView(source, R.id.llTimeSort, "field 'mLlTimeSoert'");
    target.mLlTimeSoert = finder.castView(view, R.id.llTimeSort, "field 'mLlTimeSoert'");
    view = (View) finder.findRequiredView(source, R.id.ivTime, "field 'mIvTimes'");
    target.mIvTimes = finder.castView(view, R.id.ivTime, "field 'mIvTimes'");
    view = (View) finder.findRequiredView(source, R.id.tvFields, "field 'mTvFields'");
    target.mTvFields = finder.castView(view, R.id.tvFields, "field 'mTvFields'");
    view = (View) finder.findRequiredView(source, R.id.ivFields, "field 'mIvFields'");
    target.mIvFields = finder.castView(view, R.id.ivFields, "field 'mIvFields'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind filled, so any field added to bind must also be cleared
    // here.
    target.mLvLoadMore = null;
    target.mPtfLayout = null;
    target.mTopBanner = null;
    target.mFlContainer = null;
    target.mLlField = null;
    target.mLlTimeSoert = null;
    target.mIvTimes = null;
    target.mTvFields = null;
    target.mIvFields = null;
  }
}
