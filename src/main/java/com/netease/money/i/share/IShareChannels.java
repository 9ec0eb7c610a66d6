/*
 * Contract for sending content to each social channel, with one method per target. ShareType lists
 * the choices offered to the user, including ScreenShot, which has no method here.
 */
package com.netease.money.i.share;

import android.app.Activity;

public interface IShareChannels {

    public static enum ShareType {
        ScreenShot, SinaWeibo, YixinSession, YixinTimeLine, WeixinSession, WeiXinTimeLine
    }

    void onWexinTimeLineShare(Activity mNeActivity, ShareContent mShareContent);

    void onWeixinShare(Activity mNeActivity, ShareContent mShareContent);

    void onYixinShare(Activity mNeActivity, ShareContent mShareContent);

    void onYixinTimeLineShare(Activity mNeActivity, ShareContent mShareContent);

    void onWeiboShare(Activity mNeActivity, ShareContent mShareContent);
}
