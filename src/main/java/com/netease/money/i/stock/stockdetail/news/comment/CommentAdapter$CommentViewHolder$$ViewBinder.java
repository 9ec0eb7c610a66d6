/*
 * Fills the six views of a single-comment card from the source view by id, casting each into the
 * holder's field, and nulls them on unbind so the holder stops referencing them; the two-comment
 * binder reuses this by calling super.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.netease.money.i.R;

public class CommentAdapter$CommentViewHolder$$ViewBinder<T extends CommentAdapter.CommentViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required: if the layout lacks the id, findRequiredView fails with a
        // message naming the field, so every layout inflated for this holder needs all six ids.
        view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
        target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.time, "field 'time'");
        target.time = finder.castView(view, R.id.time, "field 'time'");
        view = finder.findRequiredView(source, R.id.from, "field 'from'");
        target.from = finder.castView(view, R.id.from, "field 'from'");
        // Ids zan and expand feed the fields tvZan and content.
        view = finder.findRequiredView(source, R.id.zan, "field 'tvZan'");
        target.tvZan = finder.castView(view, R.id.zan, "field 'tvZan'");
        view = finder.findRequiredView(source, R.id.expand, "field 'content'");
        target.content = finder.castView(view, R.id.expand, "field 'content'");
    }

    @Override public void unbind(T target) {
        target.avatar = null;
        target.name = null;
        target.time = null;
        target.from = null;
        target.tvZan = null;
        target.content = null;
    }
}
