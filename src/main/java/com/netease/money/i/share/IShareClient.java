/*
 * Share client for one channel: checks whether the target app is installed, shares content, or
 * starts installing it.
 */
package com.netease.money.i.share;

import android.app.Activity;

public interface IShareClient {

    int getNotInstalledMessageId();

    boolean isInstalled(Activity mActivity);

    void share(Activity mActivity, ShareContent mShareContent);

    void installAPP(Activity mActivity);

}
