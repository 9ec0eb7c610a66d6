package com.netease.money.i.stockplus.pay;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class BannerFragment$$ViewBinder<T extends BannerFragment> implements ButterKnife.ViewBinder<T>{
    /** Finds and binds the target source's views into the target object. */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // Fails at bind time if the layout has no ivPic view.
        view = finder.findRequiredView(source, R.id.ivPic, "field 'mIvPic'");
        target.mIvPic = finder.castView(view, R.id.ivPic, "field 'mIvPic'");
    }

    /** Clears the bound views from the target object. */
    @Override
    public void unbind(T target) {
        // Only the bound field is cleared; nothing else is reset.
        target.mIvPic = null;

    }

}
