/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a share and sign-in service that no
 * registry serves and that cannot be reached here: the answer to an open-API call.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
