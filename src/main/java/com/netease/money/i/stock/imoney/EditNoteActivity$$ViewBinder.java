/*
 * Wires the seven view fields of EditNoteActivity to their layout views, and clears them again.
 * bind looks up each id in source through the Finder and casts it to the field's type. A missing
 * view or a wrong type stops binding, and the quoted field name is used as the description. unbind
 * nulls the same seven fields so the target no longer holds the views.
 */
package com.netease.money.i.stock.imoney;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

/**
 * The generic bound lets this class assign the target's fields directly, so those fields must not
 * be private in EditNoteActivity.
 */
public class EditNoteActivity$$ViewBinder<T extends EditNoteActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.alert_stock_name, "field 'mAlertStockName'");
        target.mAlertStockName = finder.castView(view, R.id.alert_stock_name, "field 'mAlertStockName'");
        view = finder.findRequiredView(source, R.id.alert_stock_price, "field 'mAlertStockPrice'");
        target.mAlertStockPrice = finder.castView(view, R.id.alert_stock_price, "field 'mAlertStockPrice'");
        view = finder.findRequiredView(source, R.id.alert_stock_updown, "field 'mAlertStockUpdown'");
        target.mAlertStockUpdown = finder.castView(view, R.id.alert_stock_updown, "field 'mAlertStockUpdown'");
        view = finder.findRequiredView(source, R.id.alert_stock_percent, "field 'mAlertStockPercent'");
        target.mAlertStockPercent = finder.castView(view, R.id.alert_stock_percent, "field 'mAlertStockPercent'");
        view = finder.findRequiredView(source, R.id.top_view, "field 'mTopView'");
        target.mTopView = finder.castView(view, R.id.top_view, "field 'mTopView'");
        view = finder.findRequiredView(source, R.id.etNote, "field 'mEtNote'");
        target.mEtNote = finder.castView(view, R.id.etNote, "field 'mEtNote'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mAlertStockName = null;
        target.mAlertStockPrice = null;
        target.mAlertStockUpdown = null;
        target.mAlertStockPercent = null;
        target.mTopView = null;
        target.mEtNote = null;
    }
}
