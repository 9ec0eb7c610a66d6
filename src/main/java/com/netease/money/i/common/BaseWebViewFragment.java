package com.netease.money.i.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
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
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stock.stockdetail.StockDetailFragment;
import com.netease.money.i.stockplus.pay.RechargeActivity;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.log.ALog;
import com.netease.money.log.LayzLog;
import com.netease.money.log.LogTimber;
import com.netease.money.rxjava.RxAsyn;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页滚动查看 Base fragment
 */
public class BaseWebViewFragment extends BaseFragment implements LoadStateHelper.OnReloadClickListener {

    /**
     * Local page shown after a load error; it is also excluded when reload or setTitle read the
     * current URL.
     */
    public static final String FILE_ANDROID_ASSET_ERROR_HTML = "file:///android_asset/error.html";

    public static final String PARAM_URL = "url";
    public static final String PARAM_TITLE = "title";

    public static final int TAG_FROM_DEFAULT = 0;
    public static final int TAG_FROM_GUESS = 0x100;
    public static final int TAG_FROM_StockClass = 0x101;
    public static final int TAG_FROM_INFO = 0x102;
    public static final int CODE_RECHARGE = 1;

    public static final String PARAM_FROM = "web_from";
    /**
     * Parses bridge payloads in initInfoData.
     */
    protected Gson gson = GsonUtils.INSTANCE.getInstance();
    private WebView mWebView;
    protected String url;
    private int from;
    private String title, digest, weiboDigest, img;
    /**
     * Bridge script text read off the UI thread; it stays null until the asset read finishes, and
     * loadJavascript ignores null text.
     */
    private String imoneyJsBridge;

    /**
     * The URL goes into the arguments, where beforeLoadUrl reads it back through getParam.
     */
    public static BaseWebViewFragment newInstance(int from, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_FROM, from);
        bundle.putString(PARAM_URL, url);
        ALog.w(url);
        BaseWebViewFragment fragment = new BaseWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.base_webview_layout;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        // mWebView must be set here, before onViewCreated runs, or no configuration or load
        // happens.
        mWebView = v(rootView, R.id.wvContent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {
            @Override
            public Object onProcess() {
                // The result is stored from the background task; onResult has nothing to do
                // because the field is already set.
                imoneyJsBridge = FileUtils.readAssets(getActivity(), "imoneyJsBridge.mini.js");
                return imoneyJsBridge;
            }

            @Override
            public void onResult(Object object) {

            }
        });
        if (getArguments() != null) {
            from = getArguments().getInt(PARAM_FROM, TAG_FROM_DEFAULT);
        }
        final WebView webView = getWebView();
        if (webView != null) {
            init(webView);
            title = getParam(PARAM_TITLE);
            if (StringUtils.hasText(title)) {
                getNeActivity().setTitle(title);
            }
            // mLoadStateHelper is created only while the fragment is active; loadSuccess and
            // loadFailed check the same state before they use it.
            if (isAcitive(getFragment())) {
                mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.loadStateContainer, true);
            }
            // Subclasses override beforeLoadUrl to set or alter url; the delayed load reads the
            // field when it runs, not when it is posted.
            beforeLoadUrl();
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadUrl(url, webView);
                }
            }, 300);
        }
    }

    /**
     * 加载url之前的操作
     */
    protected void beforeLoadUrl() {
        url = getParam(PARAM_URL);
    }

    /**
     * Adds the marker with the right separator: "a/b" becomes "a/b?isWebView=0" and "a/b?x=1"
     * becomes "a/b?x=1&isWebView=0". An empty URL goes straight to the failed state.
     */
    void loadUrl(String url, WebView webView) {
        if (!TextUtils.isEmpty(url)) {
            LogTimber.w("webview load--> %s", url);
            webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "isWebView=0");
        } else {
            loadFailed();
        }

    }

    @Override
    public void onDestroyView() {
        setWebViewListener(null);
        if (rootView != null) {
            rootView = null;
        }
        super.onDestroyView();
    }

    /**
     * webView can go back
     */
    public boolean canGoBack() {
        WebView webView = getWebView();
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Reloads the page now shown, unless it is empty or the error page, in which case it reloads
     * the starting url. isSuccess is reset so the next finish can count as success, and the marker
     * parameter is not added again.
     */
    public void reload() {
        WebView webView = getWebView();
        if (webView != null) {
            String url = StringUtils.hasText(webView.getUrl()) && !FILE_ANDROID_ASSET_ERROR_HTML.equals(webView.getUrl()) ? webView.getUrl() : this.url;
            isSuccess = true;
            webView.loadUrl(url);
        }
    }

    /**
     * Uses the page title only when an action bar exists, the URL is not an info URL, the error
     * page is not showing, and the activity has no title yet.
     */
    protected void setTitle() {
        if (getActionBar() != null && !CommonUtil.isInfoUrl(url) && !FILE_ANDROID_ASSET_ERROR_HTML.equals(mWebView.getUrl()) && TextUtils.isEmpty(getActivity().getTitle())) {
            getActionBar().setTitle(mWebView.getTitle());
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void init(final WebView webView) {
        WebSettings settings = webView.getSettings();
        // 1024 * 1024 * 10 gives a 10,485,760-byte app cache limit.
        settings.setAppCacheMaxSize(1024 * 1024 * 10);
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        // 开启 Geolocation 功能
        settings.setGeolocationEnabled(true);
        // Subclasses can return false from shouldLoadCache to keep the app cache off.
        if (shouldLoadCache()) {
            //开启 cache 功能
            settings.setAppCacheEnabled(true);
        }
        settings.setGeolocationDatabasePath(getActivity().getCacheDir().toString());
        String userAgentString = settings.getUserAgentString();
        // Appends the app's suffix to the default user agent instead of replacing it.
        userAgentString += " " + HttpUtils.getUserAgentSuffix(getActivity());
        settings.setUserAgentString(userAgentString);
        setCookie();
        mWebView.addJavascriptInterface(new JsBridgeInterface(), "client");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (StringUtils.hasText(url) && url.startsWith("imoney://jsbridge/call/")) {
                        url = url.replace("imoney://jsbridge/call/", "");
                        // A limit of 3 keeps any further slashes inside the payload. For example,
                        // "openStockPage/7/<base64>" gives func openStockPage, cid 7, and a UTF-8
                        // decoded payload. With fewer than three parts, the index or decode
                        // exception is caught and logged.
                        String strs[] = url.split("/", 3);
                        String func = strs[0];
                        String cid = strs[1];
                        String params = new String(Base64.decode(strs[2], Base64.DEFAULT), "utf-8");
                        processJsBridge(func, params, cid);
                        return true;
                    }
                } catch (Exception e) {
                    LogTimber.w("Exception = %s", e);
                }

                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogTimber.w("webview %s", "onPageStarted --" + url);
                super.onPageStarted(view, url, favicon);
                mFirstPageLoad = true;
                // isSuccess is reset at the start of each load, so a failure only affects the page
                // that failed.
                isSuccess = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogTimber.w("webview %s", "onPageFinished --" + url);
                // Finishing the error page means the previous load failed, so the fragment stays
                // in the failed state even though onPageStarted reset isSuccess.
                if (FILE_ANDROID_ASSET_ERROR_HTML.equals(url)) {
                    if (getActivity() != null) {
                        isSuccess = false;
                        loadFailed();
                    }
                } else {
                    if (isSuccess) {
                        loadSuccess();
                        if (mFirstPageLoad) {
                            mFirstPageLoad = false;
                        }
                        if (webViewListener != null) {
                            webViewListener.onPageFinished();
                        }
                        // Injected after every successful page finish, because each new page
                        // starts without the bridge script.
                        loadJavascript(imoneyJsBridge);
                    }
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogTimber.w("webview %s", "onReceivedError");
                loadFailed();
                isSuccess = false;
                if (canGoBack()) {
                    webView.clearHistory();
                }
                webView.clearView();
                webView.stopLoading();
                view.loadUrl(FILE_ANDROID_ASSET_ERROR_HTML);
            }
        });

    }

    protected boolean shouldLoadCache() {
        return true;
    }

    class JsBridgeInterface {
        @JavascriptInterface
        public void loadError() {

        }
    }

    private boolean mFirstPageLoad = true;
    private LoadStateHelper mLoadStateHelper = null;
    boolean isSuccess = true;

    /**
     * Requires mLoadStateHelper to exist whenever the fragment is active.
     */
    private void loadSuccess() {
        if (isAcitive(this)) {
            mLoadStateHelper.loadSuccess();
            setTitle();
        }
    }

    /**
     * Clears the activity title only when it is already empty.
     */
    private void loadFailed() {
        if (isAcitive(this)) {
            mLoadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
            if (getNeActivity() != null && TextUtils.isEmpty(getActivity().getTitle())) {
                getNeActivity().setTitle("");
            }
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Fragment arguments take priority. An empty or missing argument falls back to the activity
     * intent extra, and the result is null when the fragment has no activity.
     */
    private String getParam(String key) {
        String value = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            value = arguments.getString(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        } else {
            value = getActivity().getIntent().getStringExtra(key);
        }
        return value;
    }

    /**
     * Removes every stored cookie before setting the account cookie and the platform marker, so
     * earlier cookies do not carry over. The sync pushes the changes out before the next request.
     */
    public void setCookie() {
        WebView webView = getWebView();
        if (webView != null) {
            CookieSyncManager.createInstance(webView.getContext());
            String cookie = AccountModel.getCookie();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
            cookieManager.setCookie(".163.com", cookie + " Domain=.163.com");
            cookieManager.setCookie(".163.com", "NETEASE_CAIJING_PLATFORM=2");
            CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
            cookieSyncManager.sync();
        }
    }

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

    /**
     * Null before setupViews has run.
     */
    public String getCurrentUrl() {
        return getWebView() != null ? getWebView().getUrl() : null;
    }

    public interface WebViewListener {
        void onPageFinished();
    }

    /**
     * Cleared in onDestroyView so a finished page does not call a listener from a destroyed view.
     */
    private WebViewListener webViewListener;

    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        reload();
    }

    /**
     * Runs the script in the current page through a javascript: URL; empty or null scripts are
     * skipped.
     */
    public void loadJavascript(String js) {
        if (StringUtils.hasText(js) && getWebView() != null) {
            getWebView().loadUrl("javascript:" + js);
        }
    }

    /**
     * The result is placed into the script as raw code, so it must be a valid JavaScript
     * expression such as a JSON literal. The cid is quoted as a string. Nothing happens if the
     * page has not loaded the bridge.
     */
    public void jsCallback(String cid, String result) {
        loadJavascript("if(window.imoneyJsBridge){imoneyJsBridge._handleCallback('" + cid + "', " + result + ")}");
    }

    /**
     * Names are matched without regard to case. Each name matches at most one branch, so one call
     * runs at most one action, and an unknown name does nothing.
     */
    private void processJsBridge(String func, String params, String cid) {
        if ("openStockPage".equalsIgnoreCase(func)) {
            openStockPage(params, cid);
        } else if ("closeWindow".equalsIgnoreCase(func)) {
            closeWindow(params, cid);
        } else if ("initInfoData".equalsIgnoreCase(func)) {
            initInfoData(params, cid);
        } else if ("huataiRiskSubmit".equalsIgnoreCase(func)) {
            huataiRiskSubmit(params, cid);
        } else if ("classShareInit".equalsIgnoreCase(func)) {
            classShareInit(params, cid);
        } else if ("guessLogin".equalsIgnoreCase(func)) {
            guessLogin(params, cid);
        }
        if ("topup".equalsIgnoreCase(func)) {
            topUp();
        }
    }

    /**
     * Opens the recharge screen with request code CODE_RECHARGE; the result comes back to this
     * fragment.
     */
    public void topUp() {
        AnchorUtil.setEvent(AnchorUtil.EVENT_PAYGOLD, AnchorUtil.Tag.TAG_PAYGOLD_RECHARGE);
        Intent intent = new Intent();
        intent.setClass(getNeActivity(),
                RechargeActivity.class);
        startActivityForResult(intent, CODE_RECHARGE);
    }

    private Handler mhHandler=new Handler();

    /**
     * The parse and navigation run later through mhHandler, and a malformed payload is logged
     * without reaching the page.
     */
    private void openStockPage(final String json, String cid) {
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

    public void closeWindow(String json, String cid) {

    }

    /**
     * The payload is read as a plain JSON map. HTML tags are stripped from the digest, and a
     * missing digest falls back to the title. An img value is kept only if it starts with "http",
     * so "/a.png" becomes null.
     */
    private void initInfoData(String json, String cid) {
        Map<String,Object> data = gson.fromJson(json, HashMap.class);
        title = ModelUtils.getStringValue(data, "title");
        digest = ModelUtils.getStringValue(data, "digest");
        if (StringUtils.hasText(digest)) {
            digest = StringUtils.deleteHtmlLabel(digest);
        } else {
            digest = this.title;
        }
        weiboDigest = ModelUtils.getStringValue(data, "weiboDigest");
        img = ModelUtils.getStringValue(data, "img");
        if (img != null && !img.startsWith("http")) img = null;
    }

    public void huataiRiskSubmit(String params, String cid) {

    }

    /**
     * The payload uses the same fields as initInfoData.
     */
    public void classShareInit(String params, String cid) {
        initInfoData(params, cid);

    }

    /**
     * Uses the same request code as topUp.
     */
    public void guessLogin(String params, String cid) {
        LoginActivity.startLoginForResult(getActivity(), "guess",CODE_RECHARGE);
    }
}
