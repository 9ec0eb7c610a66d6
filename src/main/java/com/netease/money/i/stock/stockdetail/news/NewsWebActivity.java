package com.netease.money.i.stock.stockdetail.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.netease.money.i.R;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

/**
 * 文章阅读页：在 WebView 里打开资讯、公告、注册、找回密码等链接。
 * 启动参数：url（必需）、TAG_TITLE（标题，空时用网页标题）。
 */
public class NewsWebActivity extends SwipeBackActivity {
    public static final String PARAM_URL = "url";
    public static final String PARAM_TITLE = "TAG_TITLE";
    public static final String PARAM_NEWS = "news";
    public static final String PARAM_DATA = "data";

    private WebView mWebView;
    private ProgressBar mProgress;
    private String url;
    private String title;

    public static void lanuch(Context context, String title, String url) {
        context.startActivity(intent(context, title, url));
    }

    /** news 为 true 表示个股资讯/公告 */
    public static void lanuch(Context context, String title, String url, boolean news) {
        Intent intent = intent(context, title, url);
        intent.putExtra(PARAM_NEWS, news);
        context.startActivity(intent);
    }

    /** 打开资讯列表里的一条，data 是这条资讯 */
    public static void lanuch(Context context, String title, String url, Parcelable data) {
        Intent intent = intent(context, title, url);
        intent.putExtra(PARAM_NEWS, true);
        intent.putExtra(PARAM_DATA, data);
        context.startActivity(intent);
    }

    private static Intent intent(Context context, String title, String url) {
        Intent intent = new Intent(context, NewsWebActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_TITLE, title);
        return intent;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.news_web_activity;
    }

    @Override
    protected void getIntentData(android.os.Bundle savedInstanceState) {
        url = getIntent().getStringExtra(PARAM_URL);
        title = getIntent().getStringExtra(PARAM_TITLE);
    }

    @Override
    protected void setupToolbar() {
        setToolBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(title == null ? "" : title, true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupViews() {
        mProgress = (ProgressBar) findViewById(R.id.news_web_progress);
        mWebView = (WebView) findViewById(R.id.news_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                if (TextUtils.isEmpty(title)) {
                    setTitle(t, true);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /** 当前打开的链接 */
    public String getUrl() {
        return url;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
