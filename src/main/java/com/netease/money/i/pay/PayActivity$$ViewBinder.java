/*
 * Binds and clears the single progress bar of a PayActivity. bind finds the required pbWait view
 * in the source and casts it into mPbWait, and unbind sets that field back to null.
 */
package com.netease.money.i.pay;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class PayActivity$$ViewBinder<T extends PayActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.pbWait, "field 'mPbWait'");
        target.mPbWait = (ProgressBar) finder.castView(view, R.id.pbWait, "field 'mPbWait'");
    }

    @Override
    public void unbind(T target) {
        target.mPbWait = null;
    }
}
