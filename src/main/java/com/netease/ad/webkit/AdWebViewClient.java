package com.netease.ad.webkit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links of a landing page in its web view, hands other schemes (tel:, sms:, market:...)
 * to the system, and tells the page's end to the listener.
 */
public class AdWebViewClient extends WebViewClient {
    private final Activity host;
    private AdWebViewContent.PageEventListener listener;

    public AdWebViewClient(Activity host) {
        this.host = host;
    }

    public void setPageEventListener(AdWebViewContent.PageEventListener l) {
        listener = l;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load http and https pages itself.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            // Other schemes go to whatever activity handles them. If none does, false hands the
            // URL back to the web view.
            host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished();
        }
    }
}
