/*
 * Declares one callback for each share destination, each taking the activity and the content to
 * share, along with the ShareType enum that names the destinations. ScreenShot is a type with no
 * matching method here.
 */
package com.netease.money.i.toolsdk.share;

import android.app.Activity;

public interface IShareChannels {

    /**
     * ShareClientFactory returns a client for every value except ScreenShot.
     */
    public static enum ShareType {
        ScreenShot,
        SinaWeibo, YixinSession, YixinTimeLine, WeixinSession, WeiXinTimeLine
    }

    /**
     * 易信好友分享
     * 
     * @param shareModel
     */
    void onYixinShare(Activity activity, ShareContent shareModel);

    /**
     * 易信朋友圈分享
     * 
     * @param shareModel
     */
    void onYixinTimeLineShare(Activity activity, ShareContent shareModel);

    /*
    * 微信好友分享
     */
    void onWeixinShare(Activity activity, ShareContent shareModel);

    /**
     * 微信朋友圈分享
     */
    void onWexinTimeLineShare(Activity activity, ShareContent shareModel);

    /**
     * 微博好友分享
     * 
     * @param shareModel
     */
    void onWeiboShare(Activity activity, ShareContent shareModel);

}
