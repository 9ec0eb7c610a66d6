/*
 * Lazily created singleton that maps a ShareType to a share client. It keeps one client per app,
 * so the session and timeline variants of Yixin and Weixin use a single instance whose timeline
 * flag is switched on each request.
 */
package com.netease.money.i.share;

public class ShareClientFactory {

    private static ShareClientFactory mInstance = null;
    YiXinShare mYiXinShare;
    WeiXinShare mWeiXinShare;
    WeiboShare mWeiboShare;

    private ShareClientFactory() {
    }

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

    public IShareClient getShareClient(IShareChannels.ShareType mShareType) {
        IShareClient mIShareClient = null;
        // For example, YixinTimeLine creates or flips the Yixin client to timeline mode. A later
        // YixinSession returns the same object with the flag set back to false, so a client
        // obtained earlier changes mode too.
        if (mShareType == IShareChannels.ShareType.YixinSession) {
            if (mYiXinShare == null) {
                mYiXinShare = new YiXinShare(false);
            }
            if (mYiXinShare.isTimeline()) {
                mYiXinShare.setIsTimeline(false);
            }
            mIShareClient = mYiXinShare;
        } else if (mShareType == IShareChannels.ShareType.YixinTimeLine) {
            if (mYiXinShare == null) {
                mYiXinShare = new YiXinShare(true);
            }
            if (!mYiXinShare.isTimeline()) {
                mYiXinShare.setIsTimeline(true);
            }
            mIShareClient = mYiXinShare;
        } else if (mShareType == IShareChannels.ShareType.WeiXinTimeLine) {
            if (mWeiXinShare == null) {
                mWeiXinShare = new WeiXinShare(true);
            }
            if (!mWeiXinShare.isTimeline()) {
                mWeiXinShare.setIsTimeline(true);
            }
            mIShareClient = mWeiXinShare;
        } else if (mShareType == IShareChannels.ShareType.WeixinSession) {
            if (mWeiXinShare == null) {
                mWeiXinShare = new WeiXinShare(false);
            }
            if (mWeiXinShare.isTimeline()) {
                mWeiXinShare.setIsTimeline(false);
            }
            mIShareClient = mWeiXinShare;
        } else if (mShareType == IShareChannels.ShareType.SinaWeibo) {
            if (mWeiboShare == null) {
                mWeiboShare = new WeiboShare();
            }
            mIShareClient = mWeiboShare;
        }

        // ScreenShot and any other unmatched type, including null, return null.
        return mIShareClient;
    }

}
