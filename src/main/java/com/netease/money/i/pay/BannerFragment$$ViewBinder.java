/*
 * Binds and clears the single image view of a BannerFragment. bind finds the required ivPic view
 * in the source and casts it into mIvPic, and unbind sets that field back to null.
 */
package com.netease.money.i.pay;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class BannerFragment$$ViewBinder<T extends BannerFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.ivPic, "field 'mIvPic'");
        target.mIvPic = (ImageView) finder.castView(view, R.id.ivPic, "field 'mIvPic'");
    }

    @Override
    public void unbind(T target) {
        target.mIvPic = null;
    }
}
