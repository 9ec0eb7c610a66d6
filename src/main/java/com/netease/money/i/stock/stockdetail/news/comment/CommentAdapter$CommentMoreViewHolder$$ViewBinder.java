/*
 * Extends the single-comment binder for the two-comment card: super.bind first fills the shared
 * fields, then name1, louFrom and content1 are looked up by id; unbind clears both sets in the
 * same order.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.netease.money.i.R;

public class CommentAdapter$CommentMoreViewHolder$$ViewBinder<T extends CommentAdapter.CommentMoreViewHolder>
        extends CommentAdapter$CommentViewHolder$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.name1, "field 'name1'");
        target.name1 = finder.castView(view, R.id.name1, "field 'name1'");
        view = finder.findRequiredView(source, R.id.louFrom, "field 'louFrom'");
        target.louFrom = finder.castView(view, R.id.louFrom, "field 'louFrom'");
        // The field content1 is taken from the view with id expand_1, not from an id matching its
        // name.
        view = finder.findRequiredView(source, R.id.expand_1, "field 'content1'");
        target.content1 = finder.castView(view, R.id.expand_1, "field 'content1'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.name1 = null;
        target.louFrom = null;
        target.content1 = null;
    }
}
