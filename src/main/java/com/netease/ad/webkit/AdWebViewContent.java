/*
 * Builds the WebView that shows ad pages. It turns on JavaScript, zoom, file access and
 * cache-first loading, and sets HTTP auth for the proxy when the device uses a WAP APN. It then
 * wires in the ad web client, the chrome client and the download listener, and forwards the page
 * listener passed in to the web client so page loads are reported back.
 */
package com.netease.ad.webkit;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.ad.comm.net.Server;
import com.netease.ad.tool.DeviceInfo;

public class AdWebViewContent extends WebView
{
    private Activity           host;
    PageEventListener          listener;
    AdWebViewClient            client;

    public AdWebViewContent(Activity context,PageEventListener l)
    {
        super(context);
        listener   = l;
        host = context;
        InitWebView();
    }

    private void InitWebView()
    {
        setWebView();
        setListener();
    }

    private void setWebView()
    {
        WebSettings iWebViewSettings = this.getSettings();
        // A cached copy is used whenever one exists, even a stale one; the network is used only
        // when nothing is cached.
        iWebViewSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        iWebViewSettings.setAllowFileAccess(true);
        iWebViewSettings.setJavaScriptEnabled(true);
        iWebViewSettings.setSupportZoom(true);//必须设置支持缩放！
        iWebViewSettings.setBuiltInZoomControls(true);
        iWebViewSettings.setUseWideViewPort(true);
        iWebViewSettings.setLightTouchEnabled(true);
        iWebViewSettings.setSavePassword(true);

        // Set proxy auth
        DeviceInfo device = DeviceInfo.getInstance();
        if (device.isWapApn())
        {
            Server s = device.getApn().getProxyServer();
            // The credentials are empty strings, stored under the proxy's address and port.
            setHttpAuthUsernamePassword(s.getAddress(), "" + s.getPort(), "",
                    "");
        } else
        {
            setHttpAuthUsernamePassword("", "", "", "");
        }

        client = new AdWebViewClient(host);
        client.setPageEventListener(listener);
        setWebViewClient(client);
        setWebChromeClient(new AdWebChromeClient(host));
    }

    private void setListener()
    {
        try
        {
            // Any exception while attaching the download listener is swallowed, and the view is
            // left without download handling.
            setDownloadListener(new AdDownLoadListener());
        } catch (Exception ex)
        {
        }
    }


    public interface PageEventListener
    {
        public void onPageFinished();
    }
}
