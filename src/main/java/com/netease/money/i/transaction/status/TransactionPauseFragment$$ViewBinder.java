/*
 * Wires TransactionPauseFragment's two text fields to the views with ids tvUp and tvDown in the
 * given source. It relies on ButterKnife's required lookup and cast. The quoted field names only
 * label the error raised when a view is missing. unbind drops both references so the fragment no
 * longer holds the views.
 */
package com.netease.money.i.transaction.status;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class TransactionPauseFragment$$ViewBinder<T extends TransactionPauseFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvUp, "field 'mTvTop'");
        target.mTvTop = finder.castView(view, R.id.tvUp, "field 'mTvTop'");
        view = finder.findRequiredView(source, R.id.tvDown, "field 'mTvBottom'");
        target.mTvBottom = finder.castView(view, R.id.tvDown, "field 'mTvBottom'");
    }

    /**
     * Only the two bound fields are cleared; no other fragment state is touched.
     */
    @Override public void unbind(T target) {
        target.mTvTop = null;
        target.mTvBottom = null;
    }
}
