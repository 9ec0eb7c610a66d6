package com.netease.ad.webkit;

import android.app.Activity;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a landing page's loading progress and title in its activity's title bar.
 */
public class AdWebChromeClient extends WebChromeClient {
    private final Activity host;

    public AdWebChromeClient(Activity host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Scales the 0-100 progress onto the window's progress range. For example, 50 gives half
        // of PROGRESS_END - PROGRESS_START.
        host.setProgress(newProgress * (Window.PROGRESS_END - Window.PROGRESS_START) / 100);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        host.setTitle(title);
    }
}
