/*
 * Shares content to YiXin by building a YXMessage and sending it either to the timeline or to a
 * chat, depending on isTimeline. share chooses the message by content type: common content becomes
 * a web-page message if it has a URL and a text message otherwise, with a thumbnail taken from its
 * image or the app logo. Screenshot content becomes an image message, falling back to the logo
 * bitmap. share and isInstalled each create and register a new API object in the shared yixin
 * field. appNotInstalled is a separate helper that shows a dialog offering a download link.
 */
package com.netease.money.i.toolsdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.netease.money.i.R;
import com.netease.money.i.common.util.BitmapUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.utils.StringUtils;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

public class YiXinShare  implements IShareClient {

    public static final String DOWNLOAD_URL= "http://yixin.im/";

    /**
     * The true default is always replaced by the constructor argument; the setter returns this so
     * calls can be chained.
     */
    private boolean isTimeline = true;
    public boolean isTimeline() {
        return isTimeline;
    }

    public YiXinShare setIsTimeline(boolean isTimeline) {
        this.isTimeline = isTimeline;
        return this;
    }

    public YiXinShare(boolean isTimeline){
        this.isTimeline = isTimeline;
    }

    /**
     * Overwritten by every share and isInstalled call, so it holds only the most recently created
     * API object.
     */
    IYXAPI yixin;

    /**
     * 分享到易信
     * @param activity
     * @param content
     */
    @Override
    public void share(Activity activity, ShareContent content) {
        // Any exception while building or sending the message is printed and reported to the user
        // as a failure toast.
        try {
            yixin = YXAPIFactory.createYXAPI(activity, "YOUR_YIXIN_APP_ID");
            yixin.registerApp();
            YXMessage msg = null;
            if (content instanceof CommonShareModel) {

                CommonShareModel model = (CommonShareModel) content;
                YXMessage.YXMessageData data = null;
                // The URL decides the message type; without one, the description becomes the
                // message text.
                if (StringUtils.hasText(content.getUrl())) {

                    data = new YXWebPageMessageData(content.getUrl());
                } else {
                    data = new YXTextMessageData(content.getDes());
                }

                msg = new YXMessage(data);
                msg.title = model.getTitle();
                msg.description = model.getDes();
                // With no image path, the shared logo bytes serve as the thumbnail; otherwise the
                // file is compressed and shrunk to the thumbnail size.
                if (StringUtils.isEmpty(model.getPath())) {
                    msg.thumbData = ShareManager.getInstance().getLogo(activity);
                } else {

                    msg.thumbData = ShareUtils.bitmapToThumb(BitmapUtil.compressBitmap(BitmapFactory
                            .decodeFile(model.getPath())), ShareUtils.WX_YX_THUMB_IMG_SIZE);
                }
            } else if (content instanceof ScreenShotShareModel) {

                ScreenShotShareModel model = (ScreenShotShareModel) content;
                Bitmap bitmap = BitmapFactory.decodeFile(model.getBitmapPath());
                // A missing or undecodable screenshot file falls back to the logo bitmap, so the
                // image message always has a bitmap.
                if (bitmap == null) {
                    bitmap = ShareManager.getInstance().getLogoBmp(activity);
                }
                YXMessage.YXMessageData data = new YXImageMessageData(bitmap);

                msg = new YXMessage(data);
                msg.title = model.getTitle();
                msg.description = model.getDes();

                // The same bitmap serves as the full image and, compressed and scaled, as the
                // thumbnail.
                msg.thumbData = ShareUtils.bitmapToThumb(BitmapUtil.compressBitmap(bitmap), ShareUtils.WX_YX_THUMB_IMG_SIZE);
            }

            SendMessageToYX.Req req = new SendMessageToYX.Req();
            // The current time is used as the transaction id for this request.
            req.transaction = String.valueOf(DateUtils.now());
            req.message = msg;
            // The scene value is the only difference between a timeline share and a chat share.
            if (isTimeline) {
                req.scene = 1;
            } else {
                req.scene = 0;
            }
            yixin.sendRequest(req);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * @param context
     * @param messgeId 提示的文字
     * @param url      去下载的url
     */
    public static void appNotInstalled(final Context context, int messgeId, final String url) {
        // The positive button opens the given URL in a view intent; the negative button is given
        // no listener.
        final AppDialog dialog = new AppDialog(context)
                .setTitle(context.getString(R.string.share_app_not_install_title))
                .setMessage(context.getString(messgeId))
                .setPositiveButton(R.string.share_app_not_install_btn_positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        context.startActivity(i);
                    }
                })
                .setNegativeButton(R.string.share_app_not_install_btn_negative, null);
        dialog.show();
    }



    @Override
    public boolean isInstalled(Activity activity) {
        yixin = YXAPIFactory.createYXAPI(activity, "YOUR_YIXIN_APP_ID");
        yixin.registerApp();
        return yixin.isYXAppInstalled();
    }

    @Override
    public void installAPP(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(DOWNLOAD_URL));
        // There is no exception handling here, so a failure to start the intent reaches the
        // caller.
        activity.startActivity(i);
    }


    @Override
    public int getNotInstalledMessageId() {
        return R.string.share_yx_not_install_content;
    }
}
