/*
 * Routes a share to the client that ShareClientFactory returns for a ShareType, either through
 * share() or through the IShareChannels callbacks, each of which fixes one type. An installed
 * client gets the content directly. Otherwise an AppDialog says the app is missing, and its
 * positive button asks the client to install it. The class is one eagerly created instance, and it
 * also supplies the app logo as a bitmap or as thumbnail bytes for clients whose content has no
 * picture.
 */
package com.netease.money.i.toolsdk.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.netease.money.i.R;
import com.netease.money.ui.base.AppDialog;

/**
 * Hands a share to the client of the chosen channel; when that client's app is not installed it
 * offers to install it instead.
 */
public class ShareManager implements IShareChannels {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final ShareManager mInstance = new ShareManager();

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return mInstance;
    }

    public void share(Activity activity, ShareContent content, ShareType type) {
        // A null argument drops the share silently; the channel callbacks below skip this check
        // and call shareBy directly.
        if (activity == null || content == null || type == null) {
            return;
        }
        shareBy(activity, content, type);
    }

    @Override
    public void onYixinShare(Activity activity, ShareContent shareModel) {
        shareBy(activity, shareModel, ShareType.YixinSession);
    }

    @Override
    public void onYixinTimeLineShare(Activity activity, ShareContent shareModel) {
        shareBy(activity, shareModel, ShareType.YixinTimeLine);
    }

    @Override
    public void onWeixinShare(Activity activity, ShareContent shareModel) {
        shareBy(activity, shareModel, ShareType.WeixinSession);
    }

    @Override
    public void onWexinTimeLineShare(Activity activity, ShareContent shareModel) {
        shareBy(activity, shareModel, ShareType.WeiXinTimeLine);
    }

    @Override
    public void onWeiboShare(Activity activity, ShareContent shareModel) {
        shareBy(activity, shareModel, ShareType.SinaWeibo);
    }

    private void shareBy(final Activity activity, ShareContent content, ShareType type) {
        // The factory may return no client for a type, and then nothing is shown at all.
        final IShareClient client = ShareClientFactory.getInstance().getShareClient(type);
        if (client == null) {
            return;
        }
        if (client.isInstalled(activity)) {
            client.share(activity, content);
        } else {
            // The message comes from the client, so each channel names its own missing app; the
            // negative button has no listener and only closes the dialog.
            AppDialog dialog = new AppDialog(activity)
                    .setMessage(client.getNotInstalledMessageId())
                    .setPositiveButton(R.string.share_app_not_install_btn_positive, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // activity is final so this listener can still reach it when the
                            // button is tapped later.
                            client.installAPP(activity);
                        }
                    })
                    .setNegativeButton(R.string.share_app_not_install_btn_negative, null);
            dialog.setTitle(R.string.share_app_not_install_title);
            dialog.show();
        }
    }

    /**
     * The app's logo as a thumbnail for a message without a picture of its own.
     */
    public byte[] getLogo(Context context) {
        // Decodes the icon and scales it with the same thumbnail size WeiXinShare uses for its own
        // pictures.
        return ShareUtils.bitmapToThumb(getLogoBmp(context), ShareUtils.WX_YX_THUMB_IMG_SIZE);
    }

    public Bitmap getLogoBmp(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
    }
}
