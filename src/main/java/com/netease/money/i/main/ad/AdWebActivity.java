/*
 * Shows an ad's landing page in a full-screen WebView. launch passes the URL in a Bundle under
 * PARAM_URL, and onCreate reads it back through initData and loads it into the WebView that
 * setupViews found and configured. Page titles reported by the WebView replace the activity title,
 * and links followed inside the page keep loading in the same WebView.
 */
package com.netease.money.i.main.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.money.i.R;
import com.netease.money.i.common.IntentUtils;
import com.netease.money.i.common.util.HttpUtils;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

/**
 * 加载广告界面
 */
public class AdWebActivity extends SwipeBackActivity {
    public static final String PARAM_EXTRA = "PARAM_EXTRA";
    public static final String PARAM_URL = "PARAM_URL";
    public static final String PARAM_TITLE = "PARAM_TITLE";

    private WebView mWebView;

    private String url;

    private String title;

    /**
     * Copies each page title the WebView reports into the title field and the activity's title
     * bar.
     */
    WebChromeClient wvcc = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String t) {
            super.onReceivedTitle(view, t);
            title = t;
            setTitle(title);
        }

    };

    /**
     * 启动广告页
     * @param context .
     * @param url 广告URL
     */
    public static void launch(Context context, String url) {
        // Only the URL goes into the bundle, under the same key that initData reads.
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_URL, url);

        IntentUtils.startActivityWithBundle(context, AdWebActivity.class, bundle);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.ad_view_activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupViews() {
        mWebView = (WebView) findViewById(R.id.ad_webview);
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = mWebView.getSettings();
        // 滚动条样式
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 支持JS
        settings.setJavaScriptEnabled(true);
        // 数据库
        settings.setDatabaseEnabled(true);
        // 不保存表单数据
        settings.setSaveFormData(false);
        // 缩放设置
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        // A wide viewport together with overview mode lays pages out at their declared width and
        // zooms out to fit the screen, while user zoom stays off.
        settings.setUseWideViewPort(true);
        // 文件权限
        settings.setAllowFileAccess(true);
        // 概览模式
        settings.setLoadWithOverviewMode(true);
        // DOM存储
        settings.setDomStorageEnabled(true);
        // 应用缓存
        settings.setAppCacheEnabled(true);
        // 启用地理定位
        settings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        settings.setGeolocationDatabasePath(getCacheDir()
                .toString());

        // Keeps the stock WebView agent string first and appends the app's suffix after a single
        // space.
        settings.setUserAgentString(settings.getUserAgentString() + " " + HttpUtils.getUserAgentSuffix(this));

        mWebView.setWebChromeClient(wvcc);
        // Loading the URL here and returning true keeps each followed link inside this WebView
        // instead of handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initData() {
        url = getIntent().getStringExtra(PARAM_URL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initData must fill url before loadUrl, and mWebView must already
        // have been assigned by setupViews at this point.
        super.onCreate(savedInstanceState);
        initData();
        mWebView.loadUrl(url);
    }

}
