/*
 * Dialog that shows an OAuth2 authorization page in a WebView and stores the resulting tokens in
 * the Oauth2 singleton. At each page start the URL is scanned. If it carries a code, a background
 * thread fetches the access-token URL, parses the JSON reply and saves the access token, refresh
 * token and expiry. It then messages the handler, which clears cookies and dismisses the dialog.
 * Tokens that appear directly in a page URL are saved by analyzeString.
 */
package com.netease.microblog.oauth2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.money.i.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class OauthExchangeActivity extends Dialog {
	private Context mContext;
	private static final int mTheme = R.style.Theme_Dialog;
	private WebView mWebView;
	private String mUrl;
	/**
	 * Bound to the looper of the thread that builds the dialog, so the token thread's what == 0
	 * message runs the cookie removal and dismiss on that thread.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CookieManager.getInstance().removeAllCookie();
				OauthExchangeActivity.this.dismiss();
				break;
			default:
				break;
			}
		}
		
	};
	

	

	private WebViewClient mClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("onPageStarted", "" +url);
			final String code_key = "code";
			String code;
			// getValue returns "" when the URL has no "code=", so only a URL carrying a code
			// starts the exchange.
			code = getValue(url, code_key);
			if (code.length() > 0) {
				Oauth2.getInstance().setCode(code);

				// Code, secret and grant type are all stored before the thread starts and reads
				// getAccessTokenUrl.
				Oauth2.getInstance().setClientSecret(
						Oauth2.getInstance().getConsumerSecret());
				Oauth2.getInstance().setGrantType("authorization_code");
				// 用授权码换取access_token
				new Thread(new Runnable() {

					@Override
					public void run() {
						String url = Oauth2.getInstance()
								.getAccessTokenUrl();
						try {
							URL myurl = new URL(url);
							HttpURLConnection conn = (HttpURLConnection) myurl
									.openConnection();
							conn.setDoInput(true);
							conn.connect();
							InputStream is = conn.getInputStream();
							BufferedReader in = new BufferedReader(
									new InputStreamReader(is));
							String line = null;

							StringBuffer buffer = new StringBuffer();
							while ((line = in.readLine()) != null) {
								buffer.append(line);
							}

							JSONObject json = new JSONObject(
									buffer.toString());
							// getString throws JSONException if uid or any token field is missing.
							// Control then lands in the catch, which dismisses the dialog before
							// any value is saved.
							json.getString("uid");
							String expires_in = json.getString("expires_in");
							String refresh_token = json
									.getString("refresh_token");
							String access_token = json
									.getString("access_token");
							Oauth2.getInstance().setExpiresIn(expires_in);
							Oauth2.getInstance().setRefreshToken(
									refresh_token);
							Oauth2.getInstance()
									.setAccessToken(access_token);
							handler.obtainMessage(0).sendToTarget();
							is.close();

						} catch (Exception e) {
							e.printStackTrace();
							OauthExchangeActivity.this.dismiss();
						}

					}
				}).start();

			}
			// Runs on every page start, whether or not a code was found.
			OauthExchangeActivity.this.analyzeString(url);
		}

	};


    public OauthExchangeActivity(Context context) {
        super(context);
        this.mContext = context;
    }

    public OauthExchangeActivity(Context context, int theme) {
        super(context, mTheme);
        this.mContext = context;
    }

    public OauthExchangeActivity(Context context, String uri) {
        super(context, mTheme);
        this.mUrl = uri;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.oauth);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is 300 by 400 dp in pixels; at density 2.0 it becomes 600 by 800.
        float density = getDensity(mContext);
        params.width = (int) (300 * density);
        params.height = (int) (400 * density);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        mWebView = (WebView) findViewById(R.id.webView1);
        mWebView.setWebViewClient(mClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
    }

    private float getDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }

    private void analyzeString(String strUrl) {
        String access_token, refresh_token, expires_in;

        String access_token_key = "access_token";
        // Each value is saved on its own when non-empty, so a URL carrying only some of them
        // updates only those.
        access_token = getValue(strUrl, access_token_key);
        if (access_token.length() > 0) {
            Oauth2.getInstance().setAccessToken(access_token);
        }
        String refresh_token_key = "refresh_token";
        refresh_token = getValue(strUrl, refresh_token_key);
        if (refresh_token.length() > 0) {
            Oauth2.getInstance().setRefreshToken(refresh_token);
        }
        String expires_in_key = "expires_in";
        expires_in = getValue(strUrl, expires_in_key);
        if (expires_in.length() > 0) {
            Oauth2.getInstance().setExpiresIn(expires_in);
            Log.e("expires_in", "" + expires_in);
        }

        if (access_token.length() > 0 && refresh_token.length() > 0
                && expires_in.length() > 0)
            ;
    }

    /**
     * 从url中取出参数name的值,没有时返回空串
     */
    private String getValue(String strUrl, String name) {
        // For "...?code=abc&state=1" and name "code", the text after "code=" is "abc&state=1", and
        // cutting at the first "&" gives "abc". Without an "&", the rest of the URL is returned.
        String result = "";
        int start = strUrl.indexOf(name + "=");
        if (start > 0) {
            int end;
            result = strUrl.substring(start + name.length() + 1,
                    strUrl.length());
            if (result.indexOf("&") > 0) {
                end = result.indexOf("&");
                result = result.substring(0, end);
            }

        }

        return result;
    }
}
