/*
 * Connects the follow fragment's login button and logged-out container fields to views in the
 * inflated layout. It clears them again on unbind, so the fragment holds no views after its layout
 * is gone.
 */
package com.netease.money.i.stockplus.experts;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class ExpertHomeFollowFragment$$ViewBinder<T extends ExpertHomeFollowFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView reports the quoted field name if the id is missing from the layout, and
        // castView then checks the view's type against the field.
        target.btnLogin = (Button) finder.castView((View) finder.findRequiredView(
                source, R.id.btn_login, "field 'btnLogin'"), R.id.btn_login, "field 'btnLogin'");
        target.rlUnLogin = (RelativeLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.rl_un_login, "field 'rlUnLogin'"), R.id.rl_un_login, "field 'rlUnLogin'");
    }

    @Override
    public void unbind(T target) {
        target.btnLogin = null;
        target.rlUnLogin = null;
    }

}
