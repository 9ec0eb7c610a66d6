/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a share and sign-in service that no
 * registry serves and that cannot be reached here. No Weibo app is on this device, so the API
 * says so, unless a test's own call to setWeiboAppInstalled says otherwise.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
    private static volatile boolean sAppInstalled;

    /** for tests only: whether a Weibo app is to be taken as installed */
    public static void setWeiboAppInstalled(boolean installed) {
        sAppInstalled = installed;
    }

    /**
     * Ignores needDownloadTips, which in the SDK prompts a Weibo download.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey, boolean needDownloadTips) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = appKey != null && appKey.length() > 0;
                return registered;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return sAppInstalled;
            }
        };
    }
}
