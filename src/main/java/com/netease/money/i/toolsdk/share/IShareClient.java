package com.netease.money.i.toolsdk.share;

import android.app.Activity;

public interface IShareClient {
    /**
     * 检查本地是否已安装
     * 
     * @param activity
     * @return
     */
    public boolean isInstalled(Activity activity);

    /**
     * 安装应用
     * 
     * @param activity
     */
    public void installAPP(Activity activity);

    /**
     * 某个分享
     * 
     * @param activity
     * @param shareModel
     */
    public void share(Activity activity, ShareContent shareModel);

    /**
     * The string resource id of the message shown when the client's app is not installed.
     */
    public int getNotInstalledMessageId();

}
