/*
 * Downloads a file a landing page offers into the SDK's apk folder; the constructor fixes the
 * name, makeRequest builds the GET and onAnswer writes the body after a 200 answer.
 */
package com.netease.ad.net;

import com.netease.ad.document.AdImgCache;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.DownLoadResponse;
import com.netease.ad.tool.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Downloads a file that a landing page offers (an app's package) into the SDK's apk folder.
 */
public class AdDownLoadRequester extends FBHttpRequester {
    private final String userAgent;
    private final String fileName;

    public AdDownLoadRequester(String url, String userAgent, String contentDisposition,
                               String mimetype, long contentLength) {
        super(url);
        this.userAgent = userAgent;
        String name = null;
        // The name is the text after "filename=" with quotes and semicolons dropped, so
        // attachment; filename="a.apk" gives a.apk.
        if (contentDisposition != null && contentDisposition.contains("filename=")) {
            name = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9)
                    .replace("\"", "").replace(";", "").trim();
        }
        // An empty name, or one holding a path separator, is replaced by the URL's MD5 plus
        // ".apk".
        if (Tools.isEmpty(name) || name.contains(File.separator)) {
            name = Tools.getMD5File(url) + ".apk";
        }
        fileName = name;
    }

    @Override
    protected AdResponse newResponse() {
        return new DownLoadResponse();
    }

    @Override
    protected HttpUriRequest makeRequest() {
        HttpGet get = new HttpGet(url);
        // The app headers the base class sets afterwards can replace this User-Agent.
        if (userAgent != null) {
            get.setHeader("User-Agent", userAgent);
        }
        return get;
    }

    @Override
    protected void onAnswer(HttpEntity entity, AdResponse r) throws Exception {
        if (entity == null) {
            return;
        }
        File file = new File(AdImgCache.getDirPath(AdImgCache.TYPE_APK), fileName);
        // The stream is closed even when writing throws; the exception reaches the base class,
        // which marks the answer failed.
        OutputStream out = new FileOutputStream(file);
        try {
            entity.writeTo(out);
        } finally {
            out.close();
        }
        ((DownLoadResponse) r).file = file;
        r.iResult = AdResponse.RESULT_OK;
    }
}
