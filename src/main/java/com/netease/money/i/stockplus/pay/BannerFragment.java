/*
 * Shows one banner image. newInstance stores the image URL in the fragment arguments, and
 * onViewCreated binds mIvPic after the base class runs, reads the URL back and hands both to
 * PicLoader. The views are unbound again in onDestroyView.
 */
package com.netease.money.i.stockplus.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;

public class BannerFragment extends BaseFragment{
    public static final String Url = "url";
    String mUrl;

    public static BannerFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(Url, url);
        BannerFragment fragment = new BannerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Bind(R.id.ivPic)
    ImageView mIvPic;

    @Override
    protected int getRootViewId() {
        return R.layout.banner_base_pic;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, rootView);

        // Arguments are set only by newInstance, so a fragment built with the bare constructor
        // throws a NullPointerException here.
        mUrl = getArguments().getString(Url);
        PicLoader.loadImage(mIvPic, mUrl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
