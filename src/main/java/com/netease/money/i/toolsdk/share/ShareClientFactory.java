/*
 * Hands out one lazily created client per service from a single shared instance. The session and
 * timeline types of the same service share one client object. Each request sets that client's
 * timeline flag to match the requested type before returning it. A caller should therefore use the
 * client before any other request for the other mode of the same service changes the flag.
 */
package com.netease.money.i.toolsdk.share;

public class ShareClientFactory {

    WeiXinShare mWeiXinShare;
    YiXinShare mYiXinShare;
    WeiboShare mWeiboShare;

    private static ShareClientFactory mInstance = null;

    private ShareClientFactory() {

    }

    /**
     * The lock is taken only while the instance is still null, and the null check is repeated
     * inside it.
     */
    public static ShareClientFactory getInstance() {
        if (mInstance == null) {
            synchronized (ShareClientFactory.class) {
                if (mInstance == null) {
                    mInstance = new ShareClientFactory();
                }
            }
        }
        return mInstance;
    }

    /**
     * Example: asking for WeixinSession and then WeiXinTimeLine returns the same WeiXinShare,
     * first with the timeline flag off, then on. ScreenShot or a null type matches no branch and
     * returns null.
     */
    public IShareClient getShareClient(IShareChannels.ShareType type) {

        if (type == IShareChannels.ShareType.YixinSession) {
            if (mYiXinShare == null) {
                mYiXinShare = new YiXinShare(false);
            }
            if (mYiXinShare.isTimeline()) {
                mYiXinShare.setIsTimeline(false);
            }
            return mYiXinShare;
        } else if (type == IShareChannels.ShareType.YixinTimeLine) {
            if (mYiXinShare == null) {
                mYiXinShare = new YiXinShare(true);
            }
            if (!mYiXinShare.isTimeline()) {
                mYiXinShare.setIsTimeline(true);
            }
            return mYiXinShare;
        } else if (type == IShareChannels.ShareType.WeiXinTimeLine) {
            if (mWeiXinShare == null) {
                mWeiXinShare = new WeiXinShare(true);
            }
            if (!mWeiXinShare.isTimeline()) {
                mWeiXinShare.setIsTimeline(true);
            }
            return mWeiXinShare;
        } else if (type == IShareChannels.ShareType.WeixinSession) {
            if (mWeiXinShare == null) {
                mWeiXinShare = new WeiXinShare(false);
            }
            if (mWeiXinShare.isTimeline()) {
                mWeiXinShare.setIsTimeline(false);
            }
            return mWeiXinShare;
        } else if (type == IShareChannels.ShareType.SinaWeibo) {
            if (mWeiboShare == null) {
                mWeiboShare = new WeiboShare();
            }
            return mWeiboShare;
        }

        return null;
    }
}
