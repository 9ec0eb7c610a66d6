/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a share and sign-in service that no
 * registry serves and that cannot be reached here: posting a status with a picture. Nothing is
 * posted: the listener hears, on the main thread, that the share was not made, unless a test's
 * own call to setUploadAnswer gave the answer the service would send.
 */
package com.sina.weibo.sdk.openapi.legacy;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {
    private static volatile String sUploadAnswer;

    private final Oauth2AccessToken accessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** for tests only: the JSON the service answers an upload with; null: the share fails */
    public static void setUploadAnswer(String json) {
        sUploadAnswer = json;
    }

    /**
     * content, bitmap, lat and lon are ignored here; the real SDK sends them with the post.
     */
    public void upload(String content, Bitmap bitmap, String lat, String lon, final RequestListener listener) {
        final String answer = accessToken != null && accessToken.isSessionValid() ? sUploadAnswer : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    listener.onComplete(answer);
                } else {
                    listener.onWeiboException(new WeiboException("share not made: no Weibo service here"));
                }
            }
        });
    }
}
