/*
 * Binds the fragment's toolbar field to the view with id toolbar, failing if that view is missing
 * from the layout, and sets the field back to null on unbind.
 */
package com.netease.money.i.main.person;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class MyFollowExpertListFragment$$ViewBinder<T extends MyFollowExpertListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
    }
}
