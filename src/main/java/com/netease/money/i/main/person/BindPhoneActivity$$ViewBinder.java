/*
 * Connects BindPhoneActivity's view fields to its layout through ButterKnife: bind looks up each
 * of the seven ids in source and assigns the cast view to the matching field, and unbind clears
 * them all. The quoted field names are used only in the messages ButterKnife reports when a view
 * is missing or of the wrong type.
 */
package com.netease.money.i.main.person;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_img_desc, "field 'llImgDesc'");
        target.llImgDesc = finder.castView(view, R.id.ll_img_desc, "field 'llImgDesc'");
        view = finder.findRequiredView(source, R.id.iv_update_bind_step, "field 'ivBindStep'");
        target.ivBindStep = finder.castView(view, R.id.iv_update_bind_step, "field 'ivBindStep'");
        view = finder.findRequiredView(source, R.id.tv_verification, "field 'tvVerification'");
        target.tvVerification = finder.castView(view, R.id.tv_verification, "field 'tvVerification'");
        view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
        target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
        view = finder.findRequiredView(source, R.id.et_verification, "field 'etVerification'");
        target.etVerification = finder.castView(view, R.id.et_verification, "field 'etVerification'");
        view = finder.findRequiredView(source, R.id.tv_bind, "field 'tvBind'");
        target.tvBind = finder.castView(view, R.id.tv_bind, "field 'tvBind'");
        view = finder.findRequiredView(source, R.id.tv_unbind, "field 'tvUnbind'");
        target.tvUnbind = finder.castView(view, R.id.tv_unbind, "field 'tvUnbind'");
    }

    @Override
    public void unbind(T target) {
        target.llImgDesc = null;
        target.ivBindStep = null;
        target.tvVerification = null;
        target.etPhone = null;
        target.etVerification = null;
        target.tvBind = null;
        target.tvUnbind = null;
    }
}
