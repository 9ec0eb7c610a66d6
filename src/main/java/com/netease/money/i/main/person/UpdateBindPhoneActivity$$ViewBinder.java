/*
 * Wires the six view fields of UpdateBindPhoneActivity to their layout views and clears them
 * again. bind looks up each required view by id in the source and casts it to the field's type,
 * and unbind sets the same six fields back to null, so both methods must stay in step with the
 * activity's @Bind annotations.
 */
package com.netease.money.i.main.person;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

/**
 * Generic over subclasses of the activity, so one binder serves any T that inherits these
 * package-private fields.
 */
public class UpdateBindPhoneActivity$$ViewBinder<T extends UpdateBindPhoneActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fetches the view for the id, and castView checks it against the field
        // type; the quoted field name is the description ButterKnife reports when the view is
        // absent or of the wrong type.
        target.tvVerification = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_verification, "field 'tvVerification'"), R.id.tv_verification, "field 'tvVerification'");
        target.tvUserId = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_user_id, "field 'tvUserId'"), R.id.tv_user_id, "field 'tvUserId'");
        target.ivStep = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_update_bind_step, "field 'ivStep'"), R.id.iv_update_bind_step, "field 'ivStep'");
        target.etVerification = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_verification, "field 'etVerification'"), R.id.et_verification, "field 'etVerification'");
        target.tvBind = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_bind, "field 'tvBind'"), R.id.tv_bind, "field 'tvBind'");
        target.tvDescVerification = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_desc_verification, "field 'tvDescVerification'"), R.id.tv_desc_verification, "field 'tvDescVerification'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each field drops the view references, so the activity no longer holds its views
        // after unbind.
        target.tvVerification = null;
        target.tvUserId = null;
        target.ivStep = null;
        target.etVerification = null;
        target.tvBind = null;
        target.tvDescVerification = null;
    }
}
