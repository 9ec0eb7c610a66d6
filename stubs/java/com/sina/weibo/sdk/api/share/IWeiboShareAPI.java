/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a share and sign-in service that no
 * registry serves and that cannot be reached here: the share API of the Weibo app.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
    boolean registerApp();

    /** false unless a test said the app is there (WeiboShareSDK.setWeiboAppInstalled) */
    boolean isWeiboAppInstalled();
}
