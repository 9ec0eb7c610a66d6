/*
 * Fills the sixteen view fields of an ExpertListAdapter.ExpertViewHolder from a row layout, and
 * can clear them again. ExpertViewHolder's constructor calls ButterKnife.bind(this, itemView),
 * which reaches bind here. bind looks up each view by its resource id, casts it to the field's
 * declared type and assigns it. unbind sets the same fields back to null, so the holder no longer
 * refers to those views.
 */
package com.netease.money.i.stockplus.experts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.view.CircleImageView;

@SuppressWarnings("unchecked")
public class ExpertListAdapter$ExpertViewHolder$$ViewBinder<T extends ExpertListAdapter.ExpertViewHolder> implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup goes through findRequiredView, so a layout missing any of these ids makes binding
   * fail at once instead of leaving a null field. The quoted field name appears in the error
   * message. castView also names the field if the view it found has the wrong class.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each field is set on its own from its own id, so the order of these assignments does not
    // matter. A new @Bind field in the holder needs a matching line here and in unbind.
    target.ivExpertAvator = ((CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivExpertAvator, "field 'ivExpertAvator'"), R.id.ivExpertAvator, "field 'ivExpertAvator'"));
    target.btnLive = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.btnLive, "field 'btnLive'"), R.id.btnLive, "field 'btnLive'"));
    target.rlLeft = ((RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlLeft, "field 'rlLeft'"), R.id.rlLeft, "field 'rlLeft'"));
    target.tvExpertName = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvExpertName, "field 'tvExpertName'"), R.id.tvExpertName, "field 'tvExpertName'"));
    target.tvExpertNo = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvExpertNo, "field 'tvExpertNo'"), R.id.tvExpertNo, "field 'tvExpertNo'"));
    target.llTop = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llTop, "field 'llTop'"), R.id.llTop, "field 'llTop'"));
    target.tvExpertTitle = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvExpertTitle, "field 'tvExpertTitle'"), R.id.tvExpertTitle, "field 'tvExpertTitle'"));
    target.tvExpertTag1 = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvExpertTag1, "field 'tvExpertTag1'"), R.id.tvExpertTag1, "field 'tvExpertTag1'"));
    target.tvExpertTag2 = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvExpertTag2, "field 'tvExpertTag2'"), R.id.tvExpertTag2, "field 'tvExpertTag2'"));
    target.tvExpertTag3 = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvExpertTag3, "field 'tvExpertTag3'"), R.id.tvExpertTag3, "field 'tvExpertTag3'"));
    target.tvExpertTag4 = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvExpertTag4, "field 'tvExpertTag4'"), R.id.tvExpertTag4, "field 'tvExpertTag4'"));
    target.rlContent = ((RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlContent, "field 'rlContent'"), R.id.rlContent, "field 'rlContent'"));
    target.tvFollow = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvFollow, "field 'tvFollow'"), R.id.tvFollow, "field 'tvFollow'"));
    target.tvFollowCount = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvFollowCount, "field 'tvFollowCount'"), R.id.tvFollowCount, "field 'tvFollowCount'"));
    target.rlRight = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlRight, "field 'rlRight'"), R.id.rlRight, "field 'rlRight'"));
    target.itemExpert = ((RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.itemExpert, "field 'itemExpert'"), R.id.itemExpert, "field 'itemExpert'"));
  }

  /**
   * Clears exactly the fields that bind sets. After this call the holder's view fields are null,
   * so update would fail on this holder until it is bound again.
   */
  @Override
  public void unbind(T target) {
    target.ivExpertAvator = null;
    target.btnLive = null;
    target.rlLeft = null;
    target.tvExpertName = null;
    target.tvExpertNo = null;
    target.llTop = null;
    target.tvExpertTitle = null;
    target.tvExpertTag1 = null;
    target.tvExpertTag2 = null;
    target.tvExpertTag3 = null;
    target.tvExpertTag4 = null;
    target.rlContent = null;
    target.tvFollow = null;
    target.tvFollowCount = null;
    target.rlRight = null;
    target.itemExpert = null;
  }
}
