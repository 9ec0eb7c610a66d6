/*
 * Shows a url in a WebView with a load-state overlay and an asset error page. newInstance packs
 * title, url and name flag; getIntentData restores them from the bundle it receives.
 * onActivityCreated schedules the url load and reads the JS bridge script from assets. The
 * WebViewClient sends failures to the error page; when that page finishes, the failed state is
 * shown. Any other finished page gets the success state, the injected bridge and a report of its
 * title and url to the host. isLoadSuccess and lastFailingUrl are shared by these callbacks and by
 * reload.
 */
package com.netease.money.i.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.FileUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.HttpUtils;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.log.LayzLog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.StringUtils;

/**
 * 公共H5界面
 *
 */
public class HelperH5Fragment extends BaseFragment implements LoadStateHelper.OnReloadClickListener {
    protected Gson gson = GsonUtils.INSTANCE.getInstance();
    H5CallBack mH5CallBack;
    private String title;
    private String url;
    private WebView webView;
    private boolean shouldModifyName = false;

    private LoadStateHelper mLoadStateHelper = null;
    /**
     * Starts true; onReceivedError and the error page's finish set it false, and any real page
     * start sets it back.
     */
    boolean isLoadSuccess = true;
    private String imoneyJsBridge;
    /**
     * Remembers the url that failed so that reload can retry it instead of reloading the error
     * page.
     */
    private String lastFailingUrl;

    public static HelperH5Fragment newInstance(String title, String url, boolean shouldModifyName) {
        Bundle bundle = new Bundle();
        bundle.putString(HelperH5Activity.TAG_URL, url);
        bundle.putString(HelperH5Activity.TAG_TITLE, title);
        bundle.putBoolean(HelperH5Activity.SHOULD_MODIFY_NAME, shouldModifyName);
        HelperH5Fragment fragment = new HelperH5Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static HelperH5Fragment newInstance(String title, String url) {
        return newInstance(title, url, false);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.base_webview_layout;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        webView = (WebView) v(rootView, R.id.wvContent);
        settingWeb(webView);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(HelperH5Activity.TAG_URL);
            title = savedInstanceState.getString(HelperH5Activity.TAG_TITLE);
            shouldModifyName = savedInstanceState.getBoolean(HelperH5Activity.SHOULD_MODIFY_NAME);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is notified of loaded pages only if it implements H5CallBack; otherwise
        // mH5CallBack stays null.
        if (activity instanceof H5CallBack) {
            mH5CallBack = (H5CallBack) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (StringUtils.hasText(url)) {
            loadWebView(url);
        }
        // The script is read synchronously here, while the page load is posted for later on the
        // same thread, so it is set before any page can finish.
        imoneyJsBridge = FileUtils.readAssets(getActivity(), "imoneyJsBridge.mini.js");
    }

    protected void loadWebView(final String url) {
        // The overlay helper is created only while the fragment is active; loadFailed creates it
        // lazily if it is still null.
        if (isAcitive(getFragment())) {
            mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.loadStateContainer, true);
        }
        // The load waits 300 ms in the view's message queue instead of starting at once.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        }, 300);
    }

    protected void showLoading() {
        webView.setVisibility(View.VISIBLE);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void settingWeb(WebView localWebView) {
        WebSettings webSettings = localWebView.getSettings();
        // JavaScript must be on for the bridge script and the "client" interface to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setSaveFormData(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(getActivity().getCacheDir().toString());
        // Exposes a JsClientBridge instance to page scripts as the global object "client".
        localWebView.addJavascriptInterface(new JsClientBridge(), "client");
        // The app's suffix is appended to the WebView's default user agent rather than replacing
        // it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + HttpUtils.getUserAgentSuffix(getActivity()));
        localWebView.setWebChromeClient(new WebChromeClient());
        localWebView.setWebViewClient(getClient(localWebView));
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 在当前页面中执行一段 js
     *
     * @param execJs
     */
    public void loadJavascript(String execJs) {
        // Empty scripts and a missing view are ignored; a "javascript:" url runs the code in the
        // current page.
        if (StringUtils.hasText(execJs) && getWebView() != null) {
            getWebView().loadUrl("javascript:" + execJs);
        }
    }

    protected WebViewClient getClient(final WebView localWebView) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView does not navigate on its own, and with the
                // default below, tapped links stay on the current page unless a subclass overrides
                // it.
                return shouldOverrideWebUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
                // The flag is reset only for real pages, so the error page starting does not undo
                // the failure set by onReceivedError.
                if (!"file:///android_asset/error.html".equals(url)) {
                    isLoadSuccess = true;
                }
                onWebPageStarted(view, url, facIcon);
                LayzLog.d("url %s", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if ("file:///android_asset/error.html".equals(url)) {
                    // When the fragment is detached, the failed state is skipped and the flag
                    // stays as it is.
                    if (getActivity() == null) {
                        return;
                    }
                    isLoadSuccess = false;
                    loadFailed();
                } else {
                    // isLoadSuccess is reset when a non-error page starts, so only a page that
                    // failed skips success handling and bridge injection.
                    if (isLoadSuccess) {
                        loadSuccess();
                        loadJavascript(imoneyJsBridge);
                        if (mH5CallBack != null) {
                            mH5CallBack.onCallBack(view.getTitle(), view.getUrl());
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // E.g. a page fails: its url is saved, the error asset loads, its start keeps the
                // flag false, and its finish calls loadFailed.
                lastFailingUrl = failingUrl;
                view.loadUrl("file:///android_asset/error.html");
                isLoadSuccess = false;
            }
        };
    }

    protected void onWebPageStarted(WebView webView, String url, Bitmap facIcon) {
        showLoading();
    }

    /**
     * Default is true, which blocks in-page navigation; subclasses override this to allow it or to
     * route links elsewhere.
     */
    protected boolean shouldOverrideWebUrlLoading(WebView view, String url) {
        return true;
    }

    @Override
    public boolean isReloadClick() {
        // Always asks the load-state overlay to treat taps as reload requests.
        return true;
    }

    @Override
    public void onReloadClick() {
        // Reloads the WebView's current url, or the url that failed when the error page is shown.
        String url = getWebView().getUrl();
        if ("file:///android_asset/error.html".equals(url) && lastFailingUrl != null) {
            url = lastFailingUrl;
        }
        getWebView().loadUrl(url);
    }

    private void loadSuccess() {
        if (isAcitive(this)) {
            mLoadStateHelper.loadSuccess();
        }
    }

    private void loadFailed() {
        if (isAcitive(this)) {
            if (mLoadStateHelper == null) {
                mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.loadStateContainer, true);
            }
            // Shows the network retry message; taps on the overlay lead to onReloadClick.
            mLoadStateHelper.loadFailed(this.getString(R.string.error_network_retry), 0);
        }
    }

    // 将账户 cookie 同步到 WebView
    public void syncCookie() {
        // Uses the fragment's own WebView and returns when the view has not been created yet.
        WebView webView = getWebView();
        if (webView == null) return;
        CookieSyncManager.createInstance(webView.getContext());
        String cookie = AccountModel.getCookie();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Every stored cookie is removed before the account cookie is set, so only the current
        // account's cookie remains.
        cookieManager.removeAllCookie();
        // The Domain attribute is appended to the account cookie so it also applies to subdomains.
        cookieManager.setCookie("http://www.app.example", cookie + " Domain=.app.example");
        // Flushes the cookie changes to storage.
        CookieSyncManager.getInstance().sync();
    }

    // 注册为 js 对象 "client"
    class JsClientBridge {
        public JsClientBridge() {}

        /**
         * Methods need this annotation to be callable from page scripts on newer Android versions.
         */
        @JavascriptInterface
        public void loadError() {
        }
    }

    /**
     * Implemented by host activities to receive the title and url of each successfully loaded
     * page.
     */
    public interface H5CallBack {

        void onCallBack(String title, String url);
    }
}
