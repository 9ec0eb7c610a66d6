package com.netease.money.i.pay;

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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.FileUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.HttpUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.log.LayzLog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MyAalletFragment extends BaseFragment implements LoadStateHelper.OnReloadClickListener {
    public static final String Url="https://stock.163.com/m/balance.html";
    public static final int CODE_RECHARGE = 1;
    /**
     * bundle中附带的intent：源来自什么类
     */
    public static final String TAG_FROM = "BaseWebViewFragment_TAG_FROM";

    /**
     * Values for the TAG_FROM argument. onViewCreated copies the argument into from and falls back
     * to TAG_FROM_DEFAULT when it is absent.
     */
    public static final int TAG_FROM_DEFAULT = 0;
    public static final int TAG_FROM_GUESS = 0x100;
    public static final int TAG_FROM_StockClass = 0x101;
    public static final int TAG_FROM_INFO = 0x102;
    public static final String PARAM_WEB_VIEW_CAN_GO_BACK = "PARAM_WEB_VIEW_CAN_GO_BACK";
    private WebViewListener webViewListener;
    protected Gson gson = GsonUtils.INSTANCE.getInstance();
    private String title;
    private String img;
    private String digest;
    private String weiboDigest;
    private WebView mWebView;
    private LoadStateHelper mLoadStateHelper = null;

    private boolean mFirstPageLoad = true;

    private int from;
    public static final String PARAM_URL = "PARAM_URL";
    private Handler mhHandler = new Handler();

    @Override
    protected int getRootViewId() {
        return R.layout.base_webview_layout;
    }

    @Override
    protected void setupViews(View rootView,Bundle savedInstanceState) {
        super.setupViews(rootView,savedInstanceState);
        // getWebView returns this field, so the public page methods below do nothing while it is
        // null.
        mWebView = (WebView) v(rootView, R.id.wvContent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset on every view creation, so a recreated view treats its next finished page as the
        // first one again.
        mFirstPageLoad = true;
        // When there are no arguments, from keeps its field default of 0, which equals
        // TAG_FROM_DEFAULT.
        if (getArguments() != null) {
            from = getArguments().getInt(TAG_FROM, TAG_FROM_DEFAULT);
        }
        final WebView webView = getWebView();
        // Without a WebView nothing is configured or loaded, and no load-state helper is created.
        if (webView == null) {
            return;
        }
        init(webView);
        // The helper is only created when isAcitive passes. loadSuccess and loadFailed repeat an
        // isAcitive check before they touch it.
        if (isAcitive(getFragment())) {
            mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.loadStateContainer, true);
        }

        // The first load is posted 300 ms after view creation and uses the Url constant, not
        // PARAM_URL.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUrl(Url, webView);
            }
        }, 300);
    }

    /**
     * 加载页面
     */
    private void loadUrl(String mUrl, WebView mWebView) {
        // An empty URL or a missing network shows the failure view instead of loading. The cookie
        // is written before the network check, so a page loaded here carries the account session.
        if (!TextUtils.isEmpty(mUrl)) {
            setCookie();
            LayzLog.w("webview load--> %s", mUrl);
            if (NetUtils.checkNetwork(getNeActivity())) {
                mWebView.loadUrl(mUrl);
            } else {
                loadFailed();
            }
        } else {
            loadFailed();
        }
    }

    @Override
    public void onDestroyView() {
        // The base class sees a null rootView when it tears down the view.
        if (rootView != null) {
            rootView = null;
        }
        super.onDestroyView();
    }

    /**
     * 当前webview是否能够后退
     */
    public boolean canGoBack() {
        WebView webView = getWebView();
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        // goBack and reload do nothing when no WebView was found.
        WebView webView = getWebView();
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * reload web page
     */
    public void reload() {
        // Called by the retry path through onReloadClick and after a successful recharge. It does
        // not call setCookie again, so it relies on the cookie already stored.
        WebView webView = getWebView();
        if (webView != null) {
            webView.reload();
        }
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    private void init(WebView webView) {
        WebSettings settings = webView.getSettings();
        // 10 * 1024 * 1024 = 10,485,760 bytes of application cache.
        settings.setAppCacheMaxSize(10 * 1024 * 1024);
        settings.setJavaScriptEnabled(true);// 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);// 启用地理定位
        // Needs an attached activity, which holds here because init runs from onViewCreated.
        settings.setGeolocationDatabasePath(getActivity().getCacheDir().toString());// 设置数据库路径

        // The app-specific suffix from HttpUtils is added after a space to the WebView's default
        // user agent.
        settings.setUserAgentString(settings.getUserAgentString() + " "
                + HttpUtils.getUserAgentSuffix(getActivity()));
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            // Per-page success flag. onPageStarted sets it, onReceivedError clears it, and
            // onPageFinished checks it, so a failed page is not reported as loaded and does not
            // get the bridge script.
            boolean isSuccess = true;
            // The bridge script is read from assets once, when this client is created, and
            // injected again after every successful page.
            private String imoneyJsBridge = FileUtils
                    .readAssets(getActivity(), "imoneyJsBridge.mini.js");

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (StringUtils.hasText(url)
                            && url.startsWith("imoney://jsbridge/call/")) {
                        String[] values = url.replace(
                                "imoney://jsbridge/call/", "").split("/", 3);
                        String func = values[0];
                        String callbackId = values[1];
                        byte[] base64 = Base64.decode(values[2], Base64.DEFAULT);
                        String params = new String(base64, "utf-8");
                        processJsBridge(func, params, callbackId);
                        // Returning true stops the WebView from trying to navigate to the bridge
                        // URL.
                        return true;
                    }
                } catch (Exception e) {
                    // A malformed bridge URL, such as one with fewer than three segments or bad
                    // Base64, is logged here. Returning false then leaves the WebView to handle
                    // the URL itself.
                    LayzLog.w("Exception = %s", e);
                    return false;
                }
                // Any URL outside the bridge scheme returns false, so the WebView loads it
                // normally.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                isSuccess = true;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs only if onReceivedError has not fired since this page started.
                if (isSuccess) {
                    loadSuccess();
                    super.onPageFinished(view, url);
                    if (mFirstPageLoad) {
                        mFirstPageLoad = false;
                    }
                    if (webViewListener != null) {
                        webViewListener.onPageFinished();
                    }
                    loadJavascript(imoneyJsBridge);
                }
            };

            @Override
            public void onReceivedError(WebView mWebView, int errorCode, String description, String failingUrl) {
                // Errors that arrive while no activity is attached are ignored and leave isSuccess
                // unchanged.
                if (getActivity()!=null){
                    isSuccess = false;
                    loadFailed();
                }
            }
        });
    }

    /**
     *加载成功
     */
    private void loadSuccess() {
        if (isAcitive(MyAalletFragment.this)) {
            mLoadStateHelper.loadSuccess();
        }
    }

    /**
     * 加载失败的时候，显示重新加载的页面
     *
     */
    private void loadFailed() {
        if (isAcitive(MyAalletFragment.this)) {
            // Shows the network retry message. This fragment implements the helper's reload
            // listener, and its onReloadClick reloads the page.
            mLoadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }
    private String getParamUrl() {
        String paramUrl = null;
        Bundle args = getArguments();
        if (args != null) {
            paramUrl = args.getString(PARAM_URL);
            if (!TextUtils.isEmpty(paramUrl)) {
                return paramUrl;
            }
        }
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        paramUrl = getActivity().getIntent().getStringExtra(PARAM_URL);

        return paramUrl;
    }


    /**
     * 设置cookie
     */
    public void setCookie() {
        WebView mWebView = getWebView();
        if (mWebView != null) {
            // CookieSyncManager.getInstance fails unless createInstance has been called first, so
            // this call must come before the sync below.
            CookieSyncManager.createInstance(mWebView.getContext());
            String currentCookie = AccountModel.getCookie(getActivity());
            CookieManager cookieManager = CookieManager
                    .getInstance();
            cookieManager.setAcceptCookie(true);
            // Every call wipes all cookies in the WebView store, including any set by earlier
            // pages, and leaves only the account cookie for the .163.com domain.
            cookieManager.removeAllCookie();
            cookieManager.setCookie(".163.com", currentCookie + " Domain=.163.com");
            CookieSyncManager.getInstance().sync();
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
     * 获取当前webview加载的页面的url
     *
     * @return 当前加载页面的url
     */
    public String getCurrentUrl() {
        // Returns null when there is no WebView.
        return getWebView() != null ? getWebView().getUrl() : null;
    }

    /**
     * 有webViewListener的时候，当页面加载完成后，会回调onPageFinished.
     * 可以实现当界面加载成功后，设置页面信息.
     */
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

    public interface WebViewListener {
        void onPageFinished();
    }

    public void loadJavascript(String js) {
        // Runs script by loading a javascript: URL. Empty script or a missing WebView does
        // nothing.
        if (StringUtils.hasText(js) && getWebView() != null) {
            getWebView().loadUrl("javascript:" + js);
        }
    }

    /**
     * params is pasted into the script as-is, so it must already be a JavaScript value such as a
     * JSON object. The window.imoneyJsBridge check makes the call do nothing on pages without the
     * bridge. For example, id 5 and {"a":1} produce imoneyJsBridge._handleCallback('5', {"a":1}).
     */
    public void jsCallback(String callbackId, String params) {
        String js = "if(window.imoneyJsBridge){imoneyJsBridge._handleCallback('"
                + callbackId + "', " + params + ")}";
        loadJavascript(js);
    }

    private void processJsBridge(String func, String params, String callbackId) {

        // Only topup, matched ignoring case, triggers an action. Other function names fall through
        // with no effect.
        if ("topup".equalsIgnoreCase(func)) {
            topUp();
        }
    }

    public void closeWindow(String params, String callbackId) {

    }

    /**
     * 初始化分享信息
     */
    @SuppressWarnings("unchecked")
    private void initInfoData(String params, String callbackId) {
        Map<String, Object> param = gson.fromJson(params, HashMap.class);
        title = ModelUtils.getStringValue(param, "title");
        digest = ModelUtils.getStringValue(param, "digest");
        if (StringUtils.hasText(digest)) {
            digest = StringUtils.deleteHtmlLabel(digest);
        } else {
            digest = title;
        }
        weiboDigest = ModelUtils.getStringValue(param, "weiboDigest");
        img = ModelUtils.getStringValue(param, "img");
        if (img == null || !img.startsWith("http")) {
            img = null;
        }
    }


    /**
     * 充值
     */
    public void topUp() {
        // Records an analytics event, then opens RechargeActivity for a result under
        // CODE_RECHARGE.
        AnchorUtil.setEvent(getNeActivity(),"PAYGOLD","金币充值");
        Intent mIntent = new Intent();
        mIntent.setClass(getNeActivity(), RechargeActivity.class);
        startActivityForResult(mIntent, CODE_RECHARGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the recharge screen reloads the page. A cancelled recharge leaves
        // it as it is.
        if (requestCode == CODE_RECHARGE && resultCode == Activity.RESULT_OK) {
            reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
