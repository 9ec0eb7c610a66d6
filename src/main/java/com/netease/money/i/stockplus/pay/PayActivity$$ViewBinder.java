package com.netease.money.i.stockplus.pay;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.netease.money.i.R;

/**
 * Fails at bind time if the layout has no pbWait view.
 */
public class PayActivity$$ViewBinder<T extends PayActivity> implements ButterKnife.ViewBinder<T>{
    /** Finds and binds the target source's views into the target object. */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.pbWait, "field 'mPbWait'");
        target.mPbWait = finder.castView(view, R.id.pbWait, "field 'mPbWait'");
    }

    /** Clears the bound views from the target object. */
    @Override
    public void unbind(T target) {
        // Only the bound field is cleared; nothing else is reset.
        target.mPbWait = null;

    }

}
