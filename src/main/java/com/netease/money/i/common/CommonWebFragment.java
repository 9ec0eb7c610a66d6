/*
 * Shows a web page in a WebView inside a fragment and lets the page's JavaScript call back into
 * native code. onViewCreated reads the source tag, URL and title from the fragment arguments or,
 * failing that, the activity intent, and configures the WebView. 300 ms later it sets the account
 * cookie and loads the URL, or shows the failed state if the URL is empty or there is no network.
 * The WebViewClient tracks whether the current load reported an error. On a clean finish it hides
 * the loading state, notifies the listener and injects a bridge script read from assets; the page
 * then navigates to bridge URLs, which are decoded and dispatched by method name.
 */
package com.netease.money.i.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.FileUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.HttpUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stock.stockdetail.StockDetailFragment;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.log.LayzLog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonWebFragment extends BaseFragment implements LoadStateHelper.OnReloadClickListener {
    public static final int TAG_FROM_DEFAULT = 0;
    public static final int TAG_FROM_GUESS = 256;
    public static final int TAG_FROM_INFO = 258;
    public static final int TAG_FROM_StockClass = 257;
    protected Gson gson = GsonUtils.INSTANCE.getInstance();
    private String title;
    private String digest;
    private String img;
    private String weiboDigest;
    private int from;
    private WebView mWebView;
    private WebViewListener webViewListener;
    private boolean mFirstPageLoad = true;
    /**
     * Stays null until onViewCreated finds the fragment active; loadSuccess and loadFailed reach
     * it only behind an isAcitive check.
     */
    private LoadStateHelper mLoadStateHelper = null;
    /**
     * Bound to the looper of the thread that constructs the fragment; openStockPage posts its
     * navigation here.
     */
    private Handler mhHandler = new Handler();
    public static final String PARAM_FROM = "web_from";
    public static final String PARAM_URL = "url";
    public static final String PARAM_TITLE = "title";

    /**
     * Only the source tag and URL go into the arguments, so getParam finds no title here and falls
     * back to the activity intent.
     */
    public static CommonWebFragment newInstance(int from, String url) {
        Bundle args = new Bundle();
        args.putInt(PARAM_FROM, from);
        args.putString(PARAM_URL, url);

        CommonWebFragment fragment = new CommonWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    WebViewClient webViewClient = new WebViewClient() {
        // Reset in each onPageStarted and cleared by onReceivedError. WebView still calls
        // onPageFinished after an error, and this flag keeps that call from replacing the failed
        // state with success.
        boolean pageLoadSucceeded = true;
        // Cached after the first successful read. If the activity is detached it stays null, and
        // the read is retried on the next finished page.
        private String bridgeScript;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (StringUtils.hasText(url)
                        && url.startsWith("imoney://jsbridge/call/")) {
                    // url
                    // imoney://jsbridge/call/[method]/[callbackId]/[base64data]
                    url = url.replace("imoney://jsbridge/call/", "");
                    // The limit of 3 keeps any '/' from the Base64 alphabet inside params[2]. For
                    // example "openStockPage/7/ab/c=" gives method "openStockPage", callback id
                    // "7" and data "ab/c=". With fewer than three segments the index access
                    // throws; the catch below logs it and the URL falls through to normal loading.
                    String[] params = url.split("/", 3);

                    // get params
                    String method = params[0];
                    String callbackId = params[1];
                    String data = params[2];
                    byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                    data = new String(bytes, "utf-8");

                    // call
                    processJsBridge(method, data, callbackId);

                    // Returning true stops the WebView from navigating to the bridge URL itself.
                    return true;
                }
            } catch (Exception e) {
                LayzLog.e("Exception = %s", e);
            }
            // Any other URL returns false, so the WebView loads it in place.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageLoadSucceeded = true;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (pageLoadSucceeded) {
                //js页面加载完成后隐藏loading
                loadSuccess();
                super.onPageFinished(view, url);
                if (mFirstPageLoad) {
                    mFirstPageLoad = false;
                }

                if (webViewListener != null)
                    webViewListener.onPageFinished();

                // load js bridge
                if (this.bridgeScript == null && getActivity() != null) {
                    this.bridgeScript = FileUtils.readAssets(getActivity(),
                            "imoneyJsBridge.mini.js");
                }
                // Injected after every successful page finish, because each new document starts
                // without the previously injected script.
                loadJavascript(this.bridgeScript);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Errors that arrive while detached are ignored and leave the flag unchanged.
            if (getActivity() != null) {
                pageLoadSucceeded = false;
                loadFailed();
            }
        }
    };


    @Override
    protected int getRootViewId() {
        return R.layout.base_webview_layout;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        mWebView = v(rootView, R.id.wvContent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFirstPageLoad = true;
        if (getArguments() != null) {
            // Falls back to TAG_FROM_DEFAULT (0) when the argument is absent.
            from = getArguments().getInt(PARAM_FROM, TAG_FROM_DEFAULT);
        }
        final WebView webView = getWebView();
        if (webView != null) {
            init(webView);
            final String url = getParam(PARAM_URL);
            title = getParam(PARAM_TITLE);
            // The title may be null here; the WebChromeClient in init fills in the page title
            // later if the action bar title is still empty.
            getActionBar().setTitle(title);
            if (isAcitive(getFragment())) {
                mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.loadStateContainer, true);
            }
            // The first load is delayed by 300 ms after the view is created and runs through
            // loadUrl below.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadUrl(url, webView);
                }
            }, 300);
        }
    }

    private void loadUrl(String url, WebView webView) {
        if (!TextUtils.isEmpty(url)) {
            // The cookie is set before the network check and the load, so the first request
            // already carries it.
            setCookie();
            if (NetUtils.checkNetwork(getNeActivity())) {
                webView.loadUrl(url);
            } else {
                loadFailed();
            }
        } else {
            loadFailed();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching the listener keeps page-finished callbacks that arrive after the view is gone
        // from reaching it.
        setWebViewListener(null);
        if (rootView != null) {
            rootView = null;
        }
        super.onDestroyView();
    }

    public boolean canGoBack() {
        WebView webView = getWebView();
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    public void goBack() {
        final WebView webView = getWebView();
        if (webView != null) {
            webView.goBack();
        }
    }

    public void reload() {
        WebView webView = getWebView();
        if (webView != null)
            webView.reload();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void init(WebView webView) {
        WebSettings s = webView.getSettings();
        // 10 MB app cache limit.
        s.setAppCacheMaxSize(1024 * 1024 * 10); // 1024 * 1024 * 10 = 10M
        s.setJavaScriptEnabled(true);
        s.setDatabaseEnabled(true);
        s.setSaveFormData(false);
        s.setBuiltInZoomControls(false);
        s.setSupportZoom(false);
        s.setUseWideViewPort(true);
        s.setAllowFileAccess(true);
        s.setLoadWithOverviewMode(true);
        s.setDomStorageEnabled(true);
        s.setAppCacheEnabled(true);
        s.setGeolocationEnabled(true);
        // Dereferences getActivity(), so init relies on being called from onViewCreated while the
        // fragment is attached.
        s.setGeolocationDatabasePath(getActivity().getCacheDir().toString());
        // The app's suffix is appended to the default user agent rather than replacing it.
        s.setUserAgentString(s.getUserAgentString() + " "
                + HttpUtils.getUserAgentSuffix(getActivity()));
        //设置加载资源在回调详细情况
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //title 以指定获取方式为主,获取为空时再从此处获取
                if (getActionBar() != null
                        && !CommonUtil.isInfoUrl(getParam(PARAM_URL))
                        && TextUtils.isEmpty(getActionBar().getTitle()))
                    getActionBar().setTitle(title);
            }
        });
        webView.setWebViewClient(webViewClient);
    }

    private void loadSuccess() {
        if (BaseFragment.isAcitive(this)) {
            mLoadStateHelper.loadSuccess();
        }
    }

    private void loadFailed() {
        if (BaseFragment.isAcitive(this)) {
            mLoadStateHelper.loadFailed(
                    getString(R.string.error_network_retry), 0);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Looks in the fragment arguments first and accepts only a non-empty value; an empty string
     * falls through to the activity intent extra. Returns null when detached.
     */
    private String getParam(String key) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String value = arguments.getString(key);
            if (!TextUtils.isEmpty(value))
                return value;
        }

        Activity activity = getActivity();
        if (activity == null)
            return null;
        return activity.getIntent().getStringExtra(key);
    }

    /**
     * Removes every cookie, then stores the account cookie followed by a space and a Domain
     * attribute. CookieSyncManager.createInstance must run before getInstance().sync(), which
     * flushes the change to storage.
     */
    public void setCookie() {
        WebView webView = getWebView();
        if (webView != null) {
            CookieSyncManager.createInstance(webView.getContext());
            String cookie = AccountModel.getCookie();
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            cm.removeAllCookie();
            cm.setCookie("http://i.portal.example", cookie
                    + " Domain=.portal.example");
            CookieSyncManager.getInstance().sync();
        }
    }

    public interface WebViewListener {
        void onPageFinished();
    }

    public void setWebViewListener(WebViewListener listener) {
        webViewListener = listener;
    }

    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        reload();
    }

    public class Builder {
        String title;
        String url;
        String isShare;
        int menuID;
        MenuCallback callback;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setIsShare(String isShare) {
            this.isShare = isShare;
            return this;
        }

        public Builder setMenu(int menuID, MenuCallback callback) {
            this.menuID = menuID;
            this.callback = callback;
            return this;
        }

        public void build() {

        }
    }

    public class MenuCallback {

    }

    //========jsbridge===================
    public void loadJavascript(String script) {
        // Runs the script in the current page by loading it as a javascript: URL. It does nothing
        // for a null or blank script, or before the WebView exists.
        if (StringUtils.hasText(script) && getWebView() != null)
            getWebView().loadUrl("javascript:" + script);
    }

    public void jsCallback(String id, String data) {
        // The id is quoted, but data is spliced in as a raw JS expression, so it must be valid
        // JSON or JS. For example, id "3" and data {"ok":1} produce a call to _handleCallback('3',
        // {"ok":1}), guarded by a check that the bridge object exists.
        String script = "if(window.imoneyJsBridge){imoneyJsBridge._handleCallback('"
                + id + "', " + data + ")}";
        loadJavascript(script);
    }

    private void processJsBridge(String method, String data, String callbackId) {
        // Method names match case-insensitively; an unknown method is silently ignored.
        if ("openStockPage".equalsIgnoreCase(method)) {
            openStockPage(data, callbackId);
        } else if ("closeWindow".equalsIgnoreCase(method)) {
            closeWindow(data, callbackId);
        } else if ("initInfoData".equalsIgnoreCase(method)) {
            initInfoData(data, callbackId);
        } else if ("huataiRiskSubmit".equalsIgnoreCase(method)) {
            huataiRiskSubmit(data, callbackId);
        } else if ("classShareInit".equalsIgnoreCase(method)) {
            classShareInit(data, callbackId);
        } else if ("guessLogin".equalsIgnoreCase(method)) {
            guessLogin(data, callbackId);
        }
    }

    private void openStockPage(final String json, final String callbackId) {
        // Posted to the handler so the navigation runs after the WebView callback returns. JSON
        // parse failures are logged inside the runnable.
        mhHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    StockAPI stockAPI = ModelUtils.json2Entry(json, StockAPI.class);
                    AnchorUtil.setEvent(AnchorUtil.EVENT_RELATEDSTOCK_TAB, AnchorUtil.TAG_ABOUT_STOCK_ARTICLEDETAIL);
                    ActivityUtil.goToolbarFragment(StockDetailFragment.class, "stock_basic", stockAPI);
                } catch (Exception e) {
                    LayzLog.e(e, "Exception = %s", "");
                }
            }
        });
    }

    public void closeWindow(String data, String callbackId) {
        // nothing to do
    }

    private void initInfoData(String data, String callbackId) {
        // Overwrites the title taken from the parameters. A blank digest falls back to that title;
        // otherwise HTML tags are stripped from it. img is kept only if it starts with "http",
        // which also admits "https".
        Map<String, Object> map = this.gson.fromJson(data, HashMap.class);
        title = ModelUtils.getStringValue(map, "title");
        digest = ModelUtils.getStringValue(map, "digest");
        if (StringUtils.hasText(digest)) {
            digest = StringUtils.deleteHtmlLabel(digest);
        } else {
            digest = title;
        }
        weiboDigest = ModelUtils.getStringValue(map, "weiboDigest");
        img = ModelUtils.getStringValue(map, "img");
        if (img == null || !img.startsWith("http")) {
            img = null;
        }
    }

    public void huataiRiskSubmit(String data, String callbackId) {
    }

    public void classShareInit(String data, String callbackId) {
        // Shares the same parsing, so both bridge methods fill the same title, digest and image
        // fields.
        this.initInfoData(data, callbackId);
    }


    public void guessLogin(String data, String callbackId) {
        // Starts login with tag "guess" and request code 1; the result goes to the host activity.
        LoginActivity.startLoginForResult(getActivity(), "guess", 1);
    }

    //==========get set ===================

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getDigest() {
        return digest;
    }

    public String getWeiboDigest() {
        return weiboDigest;
    }

    public String getCurrentUrl() {
        // Returns null before the view is set up.
        return getWebView() != null ? getWebView().getUrl() : null;
    }
}
