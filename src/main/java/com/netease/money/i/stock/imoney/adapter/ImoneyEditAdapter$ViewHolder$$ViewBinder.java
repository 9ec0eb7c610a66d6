/*
 * Fills the six view fields of ImoneyEditAdapter.ViewHolder from a row's children by id, and
 * clears them again. bind looks up each id in the source and casts the result to the field's type,
 * passing a field description for the error message. unbind sets the same six fields back to null.
 */
package com.netease.money.i.stock.imoney.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

@SuppressWarnings("unchecked")
public class ImoneyEditAdapter$ViewHolder$$ViewBinder<T extends ImoneyEditAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each id is looked up as required, so a row layout without one of these ids fails here rather
    // than leaving a null field.
    View view;
    view = (View) finder.findRequiredView(source, R.id.share_name, "field 'nameView'");
    target.nameView = (TextView) finder.castView(view, R.id.share_name, "field 'nameView'");
    view = (View) finder.findRequiredView(source, R.id.share_code, "field 'symbolView'");
    target.symbolView = (TextView) finder.castView(view, R.id.share_code, "field 'symbolView'");
    view = (View) finder.findRequiredView(source, R.id.share_type, "field 'marketView'");
    target.marketView = (ImageView) finder.castView(view, R.id.share_type, "field 'marketView'");
    view = (View) finder.findRequiredView(source, R.id.ivEditNote, "field 'mIvEditNote'");
    target.mIvEditNote = (ImageView) finder.castView(view, R.id.ivEditNote, "field 'mIvEditNote'");
    view = (View) finder.findRequiredView(source, R.id.edit_alert, "field 'alertIconView'");
    target.alertIconView = (ImageView) finder.castView(view, R.id.edit_alert, "field 'alertIconView'");
    view = (View) finder.findRequiredView(source, R.id.edit_delete, "field 'delete'");
    target.delete = (ImageView) finder.castView(view, R.id.edit_delete, "field 'delete'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row's views.
    target.nameView = null;
    target.symbolView = null;
    target.marketView = null;
    target.mIvEditNote = null;
    target.alertIconView = null;
    target.delete = null;
  }
}
