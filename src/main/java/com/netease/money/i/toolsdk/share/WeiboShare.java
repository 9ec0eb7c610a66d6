/*
 * Implements the share-client contract for Weibo without posting anything itself. share only opens
 * WeiboShareEditActivity with the content, where the user edits and sends the post. isInstalled
 * builds and registers a Weibo API object to ask whether the Weibo app is present, and installAPP
 * opens a download page through a view intent.
 */
package com.netease.money.i.toolsdk.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.netease.money.i.R;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboShare implements IShareClient {
    private static String pre = "#示例应用# ";


    @Override
    public void share(Activity activity, ShareContent content) {

        // The actual upload, including login and text editing, is left entirely to the edit
        // screen.
        WeiboShareEditActivity.launch(activity, content);
    }

    @Override
    public boolean isInstalled(Activity mActivity) {
        // Each check builds a fresh API object and registers it before querying installation, so
        // nothing is cached between calls.
        IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(mActivity, "YOUR_WEIBO_APP_KEY", false);
        api.registerApp();
        return api.isWeiboAppInstalled();
    }

    @Override
    public void installAPP(Activity mActivity) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        // Any failure to start the view intent is caught and only printed, so the caller gets no
        // signal that the page did not open.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setData(Uri.parse("http://app.sina.cn/appdetail.php?appID=84560"));
        try {
            mActivity.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getNotInstalledMessageId() {
        return R.string.share_weibo_not_install_content;
    }
}
