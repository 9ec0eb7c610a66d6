/*
 * Shows one banner picture. newInstance stores a URL in the arguments bundle. Once the view
 * exists, the fragment binds its image view, reads the URL back and passes the activity, the view
 * and the URL to the picture loader. The view binding is released again in onDestroyView.
 */
package com.netease.money.i.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoaderUtils;

public class BannerFragment extends BaseFragment {
    public static final String Url = "url";
    @Bind(R.id.ivPic)
    ImageView mIvPic;
    String mUrl;

    public static BannerFragment newInstance(String mUrl) {
        Bundle args = new Bundle();
        // The URL is stored under the Url key, which onViewCreated reads back later.
        args.putString(Url,mUrl);
        BannerFragment mFragment = new BannerFragment();
        mFragment.setArguments(args);
        return mFragment;
    }

    public BannerFragment() {
    }

    @Override
    protected int getRootViewId() {
        return R.layout.banner_base_pic;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, rootView);
        // getArguments() is only filled by newInstance, so the fragment must be created through it
        // rather than through the bare constructor.
        mUrl = getArguments().getString(Url);
        PicLoaderUtils.setPicassoWithUrl(getNeActivity(), mIvPic, mUrl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
