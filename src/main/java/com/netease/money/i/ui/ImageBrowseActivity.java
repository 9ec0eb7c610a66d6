/*
 * Full-screen image browser: launch passes a url list and a start index, and each page shows one
 * image. setupViews finds the pager and counter, then getArguments builds the adapter, jumps to
 * the start index and writes the counter. A page change listener keeps the counter in sync after
 * that. The status bar is painted black, and the toolbar loses its background and title.
 */
package com.netease.money.i.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;
import com.netease.money.i.common.IntentUtils;
import com.netease.money.i.common.SystemBarTintManager;

import java.util.ArrayList;

/**
 * 描述： 使用 {@link ViewPager} 浏览一组图片，每张图片由
 * {@link ImageDetailFragment} 显示
 */
public class ImageBrowseActivity extends BaseActivity {

    public static final String TAG_URLS = "TAG_URLS";
    public static final String TAG_POSI = "TAG_POSI";
    private ArrayList<String> mUrls;
    private ImageBrowserPageAdapter mBrowserPageAdapter;
    private ViewPager mVpBrowser;
    private TextView tvNo;
    private int total = 0;
    /**
     * Counter format: position is 0-based, so the third of five images shows "3/5".
     */
    private String strNO = "%d/%d";
    private Toolbar mToolbar;

    /**
     * @param list 图片地址列表
     */
    public static void launch(Context context, ArrayList<String> list, int posi) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(TAG_URLS, list);
        bundle.putInt(TAG_POSI, posi);
        IntentUtils.startActivityWithBundle(context, ImageBrowseActivity.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintManager.setWindowStatusBarColor(ImageBrowseActivity.this, Color.BLACK);
    }

    @Override
    protected void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Resource 0 removes the toolbar background so the image shows behind it.
        mToolbar.setBackgroundResource(0);
        setSupportActionBar(mToolbar);
        // An empty title keeps only the toolbar's navigation over the image.
        setTitle("", true);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.image_browse_activity);
    }

    @Override
    public void setupViews() {
        mVpBrowser = (ViewPager) v(R.id.vpBrowser);
        tvNo = ((TextView) v(R.id.tvNO));
        // Reads the intent only after the pager and counter views are bound, since getArguments
        // uses both.
        getArguments();
    }

    public void getArguments() {
        mUrls = getIntent().getStringArrayListExtra(TAG_URLS);
        int posi = getIntent().getIntExtra(TAG_POSI, 0);

        mBrowserPageAdapter = new ImageBrowserPageAdapter(getSupportFragmentManager(),
                mUrls);
        mVpBrowser.setAdapter(mBrowserPageAdapter);
        // total is cached for the counter text used by the page listener.
        total = mUrls.size();
        mVpBrowser.addOnPageChangeListener(mPageChangeListener);
        mVpBrowser.setCurrentItem(posi);

        // The counter is set explicitly here so it is correct at start, e.g. posi 0 with 4 urls
        // shows "1/4".
        String text = String.format(strNO, posi + 1,
                total);
        tvNo.setText(text);

    }

    /**
     * Created with the activity, before setupViews registers it, so it is ready when the pager
     * needs it.
     */
    ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            String text = String.format(strNO, position + 1,
                    total);
            tvNo.setText(text);
        }
    };

    @Override
    public void finish() {
        super.finish();

    }
}
