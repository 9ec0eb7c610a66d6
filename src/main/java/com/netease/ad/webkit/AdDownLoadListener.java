/*
 * Handles downloads started from a WebView. It shows a start toast and passes the request details
 * to AdDownLoadRequester. When the result is OK and carries a file, it shows a finish toast and
 * opens that file with the Android package archive MIME type; any other result shows a failure
 * toast.
 */
package com.netease.ad.webkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.netease.ad.AdManager;
import com.netease.ad.net.AdDownLoadRequester;
import com.netease.ad.net.IAdResponseListener;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.DownLoadResponse;

public class AdDownLoadListener implements DownloadListener {

    private Context host;

    public AdDownLoadListener() {
        // The context comes from the AdManager singleton at construction, not from the WebView,
        // and both the toasts and the install activity use it.
        host = AdManager.getInstance().getContent();
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        Toast.makeText(host, "开始下载", AdManager.TOAST_DURATION).show();

        AdDownLoadRequester d = new AdDownLoadRequester(url, userAgent,
                contentDisposition, mimetype, contentLength);
        d.StartRequest(new IAdResponseListener() {
            @Override
            public void OnAdRequestComplete(AdResponse adResp) {
                if (adResp.iResult == AdResponse.RESULT_OK) {
                    DownLoadResponse dloadResp = (DownLoadResponse) adResp;
                    // An OK result without a file shows no toast and opens nothing.
                    if (dloadResp.file != null) {
                        Toast.makeText(host, "下载完成", AdManager.TOAST_DURATION).show();
                        Intent i = new Intent();
                        // NEW_TASK is needed because the context may not be an Activity, and
                        // starting an activity from a non-Activity context requires this flag.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setAction(Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.fromFile(dloadResp.file),
                                "application/vnd.android.package-archive");
                        host.startActivity(i);
                    }
                } else {
                    Toast.makeText(host, "下载失败", AdManager.TOAST_DURATION).show();
                }
            }

        });
    }

}
