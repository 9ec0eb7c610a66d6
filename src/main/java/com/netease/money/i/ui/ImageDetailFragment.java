/*
 * Shows one image in a zoomable PhotoView. newInstance stores the url under TAG_URL, and
 * setupViews binds the view and registers the tap listener. onViewCreated loads the image centered
 * inside, with a placeholder. A single tap finishes the host activity, closing the whole browser.
 */
package com.netease.money.i.ui;

import android.os.Bundle;
import android.view.View;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 类描述： This fragment shows a single image, whose identifier is passed as an
 * argument to the fragment. It is used by the {@link ImageBrowseActivity}
 */
public class ImageDetailFragment extends BaseFragment implements PhotoViewAttacher.OnViewTapListener {

    /**
     * The argument key is the class name string; only newInstance and onViewCreated use it.
     */
    public static final String TAG_URL = "ImageDetailFragment";

    public static ImageDetailFragment newInstance(String aUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG_URL, aUrl);
        ImageDetailFragment fragment = new ImageDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    PhotoView mPhotoView;
    private String url;

    @Override
    protected int getRootViewId() {
        return R.layout.image_browser_fragment;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        mPhotoView = (PhotoView) v(rootView, R.id.ivDetail);
        mPhotoView.setOnViewTapListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        url = getArguments().getString(TAG_URL);
        // The placeholder drawable is shown until the image loads or if loading fails.
        PicLoader.centerInside(mPhotoView, url, R.drawable.holder_header_big);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Finishing the activity, not just this page, makes a tap anywhere close the browser.
        getActivity().finish();
    }
}
