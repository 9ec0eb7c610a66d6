/*
 * Runs Weibo's token flow in a web view. setupViews loads the authorize page with the app id and
 * the encoded redirect address, and the WebViewClient hands each navigation to onRedirect. When a
 * navigation reaches the redirect address, the token and its lifetime are read from the URL
 * fragment and stored, and the activity finishes with RESULT_OK. A redirect without a usable token
 * still finishes the activity, with a failure toast instead.
 */
package com.netease.money.i.toolsdk.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.money.i.R;
import com.netease.money.i.common.constant.ShareConfig;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.share.SinaAccessTokenKeeper;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

/**
 * Binds Sina Weibo: Weibo's OAuth2 sign-in page in a web view; when it redirects back with a
 * token (access_token and expires_in in the fragment), the token is kept in
 * {@link SinaAccessTokenKeeper} and the screen closes.
 */
public class SinaWeiboOauthAcitivity extends SwipeBackActivity {

    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * response_type=token asks for the token itself in the redirect's fragment; the redirect
     * address is a query value, which is why setupViews passes it through Uri.encode.
     */
    private static final String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize?client_id=%s&redirect_uri=%s&response_type=token&display=mobile";

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SinaWeiboOauthAcitivity.class));
    }

    @Override
    protected int getRootViewId() {
        return R.layout.share_weibo_oauth_activity;
    }

    @Override
    public void setupViews() {
        setToolBar((Toolbar) v(R.id.toolbar));
        setTitle(getString(R.string.share_weibo_oauth_title), true);
        WebView webView = v(R.id.wvOauth);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the web view from loading the redirect page itself; other
                // addresses load as usual.
                return onRedirect(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(String.format(AUTHORIZE_URL, ShareConfig.WEIBO_SINA_APP_ID, Uri.encode(REDIRECT_URL)));
    }

    /** True when url is the redirect back to the app; a granted token is kept. */
    boolean onRedirect(String url) {
        if (url == null || !url.startsWith(REDIRECT_URL)) {
            return false;
        }
        // Turning the fragment into a query lets getQueryParameter read it:
        // REDIRECT_URL#access_token=abc&expires_in=3600 becomes
        // REDIRECT_URL?access_token=abc&expires_in=3600, giving token abc and 3600.
        Uri uri = Uri.parse(url.replace('#', '?'));
        String token = uri.getQueryParameter("access_token");
        String expiresIn = uri.getQueryParameter("expires_in");
        // Both values must be present, and expires_in must be digits only, before it is handed to
        // Long.parseLong.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
            SinaAccessTokenKeeper.keepAccessToken(this, token, Long.parseLong(expiresIn));
            ToastUtil.showToastShort(getString(R.string.share_weibo_oauth_success));
            setResult(RESULT_OK);
        } else {
            ToastUtil.showToastShort(getString(R.string.share_weibo_oauth_fail));
        }
        // The screen closes on every redirect, whether the token was kept or not.
        finish();
        return true;
    }
}
