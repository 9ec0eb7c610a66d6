/*
 * Binds the seven view fields of a PhoneVerificationFragment to views in its inflated layout, and
 * clears them again on unbind. Each field is fetched as a required view by resource id and cast to
 * the field's declared type. The quoted text names the field in the error raised when that view is
 * absent from the layout.
 */
package com.netease.money.i.transaction;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class PhoneVerificationFragment$$ViewBinder<T extends PhoneVerificationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etPhoneNO, "field 'mEtPhoneNO'");
    target.mEtPhoneNO = finder.castView(view, R.id.etPhoneNO, "field 'mEtPhoneNO'");
    view = finder.findRequiredView(source, R.id.etPhoneCode, "field 'mEtPhoneCode'");
    target.mEtPhoneCode = finder.castView(view, R.id.etPhoneCode, "field 'mEtPhoneCode'");
    view = finder.findRequiredView(source, R.id.btnSend, "field 'mBtnSend'");
    target.mBtnSend = finder.castView(view, R.id.btnSend, "field 'mBtnSend'");
    // The btnCancel id is bound to the field spelled mBtnbtnCancel, which must match the field
    // name declared in the fragment.
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'mBtnbtnCancel'");
    target.mBtnbtnCancel = finder.castView(view, R.id.btnCancel, "field 'mBtnbtnCancel'");
    view = finder.findRequiredView(source, R.id.btnCommit, "field 'mBtnCommit'");
    target.mBtnCommit = finder.castView(view, R.id.btnCommit, "field 'mBtnCommit'");
    view = finder.findRequiredView(source, R.id.ivClear, "field 'mIvClear1'");
    target.mIvClear1 = finder.castView(view, R.id.ivClear, "field 'mIvClear1'");
    view = finder.findRequiredView(source, R.id.ivClear2, "field 'mIvClear2'");
    target.mIvClear2 = finder.castView(view, R.id.ivClear2, "field 'mIvClear2'");
  }

  /**
   * Nulls every bound field, so the fragment stops referencing the views after unbind.
   */
  @Override public void unbind(T target) {
    target.mEtPhoneNO = null;
    target.mEtPhoneCode = null;
    target.mBtnSend = null;
    target.mBtnbtnCancel = null;
    target.mBtnCommit = null;
    target.mIvClear1 = null;
    target.mIvClear2 = null;
  }
}
