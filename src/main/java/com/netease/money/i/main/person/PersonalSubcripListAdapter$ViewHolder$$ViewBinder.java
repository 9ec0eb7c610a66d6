/*
 * Finds the package icon, name and end-time views of a PersonalSubcripListAdapter row by id and
 * stores them in the ViewHolder; unbind nulls the three fields.
 */
package com.netease.money.i.main.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class PersonalSubcripListAdapter$ViewHolder$$ViewBinder<T extends PersonalSubcripListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id throws, and the quoted field name appears in the message; castView converts
    // each view to the field's type.
    view = finder.findRequiredView(source, R.id.ivPackage, "field 'mIvPackage'");
    target.mIvPackage = finder.castView(view, R.id.ivPackage, "field 'mIvPackage'");
    view = finder.findRequiredView(source, R.id.tvPackageName, "field 'mTvPackageName'");
    target.mTvPackageName = finder.castView(view, R.id.tvPackageName, "field 'mTvPackageName'");
    view = finder.findRequiredView(source, R.id.tvPackageEndtime, "field 'mTvPackageEndtime'");
    target.mTvPackageEndtime = finder.castView(view, R.id.tvPackageEndtime, "field 'mTvPackageEndtime'");
  }

  @Override public void unbind(final T target) {
    target.mIvPackage = null;
    target.mTvPackageName = null;
    target.mTvPackageEndtime = null;
  }
}
