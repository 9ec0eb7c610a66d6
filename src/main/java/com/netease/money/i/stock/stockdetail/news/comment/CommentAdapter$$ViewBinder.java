/*
 * Binds the adapter's icon field to the view with id icon in the source and clears it on unbind;
 * findRequiredView fails with a message naming the field if that view is absent.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class CommentAdapter$$ViewBinder<T extends CommentAdapter>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    }

    @Override public void unbind(T target) {
        target.icon = null;
    }
}
