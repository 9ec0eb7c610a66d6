/*
 * Wires the fragment's required container view into its field on bind, failing if the layout lacks
 * that id, and clears the field on unbind.
 */
package com.netease.money.i.stockplus.experts;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class ExpertListFragment$$ViewBinder<T extends ExpertListFragment> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.flContainer, "field 'mFlContainer'");
		target.mFlContainer = finder.castView(view, R.id.flContainer, "field 'mFlContainer'");
	}

	@Override
	public void unbind(T target) {
		// Only this one field is bound, so it is the only one reset.
		target.mFlContainer = null;
	}
}
