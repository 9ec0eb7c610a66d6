/*
 * Builds a WeChat media message from one of two ShareContent models and sends it through an IWXAPI
 * that is created and registered with the app id on each call. A CommonShareModel gives a web page
 * message when it has a link and a text message otherwise, with its picture file or the app logo
 * as thumbnail. A ScreenShotShareModel gives an image message from its bitmap file, falling back
 * to the logo. isTimeline, set in the constructor or by setIsTimeline, chooses between the
 * timeline and a chat as the scene.
 */
package com.netease.money.i.toolsdk.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.netease.money.i.R;
import com.netease.money.i.common.constant.ShareConfig;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.utils.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Share client for WeChat, to a chat or to the timeline, built like {@link YiXinShare}: a link
 * makes a web page message, no link a text message, a screenshot an image message.
 */
public class WeiXinShare implements IShareClient {

    public static final String DOWNLOAD_URL = "http://weixin.qq.com/";

    private boolean isTimeline = true;

    public WeiXinShare(boolean isTimeline) {
        this.isTimeline = isTimeline;
    }

    public boolean isTimeline() {
        return isTimeline;
    }

    public WeiXinShare setIsTimeline(boolean isTimeline) {
        this.isTimeline = isTimeline;
        return this;
    }

    /**
     * Each call makes and registers a new api object; share and isInstalled both go through here.
     */
    private IWXAPI createApi(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ShareConfig.WEIXIN_APP_ID);
        api.registerApp(ShareConfig.WEIXIN_APP_ID);
        return api;
    }

    @Override
    public void share(Activity activity, ShareContent content) {
        try {
            IWXAPI api = createApi(activity);
            // Set only for the two model types handled below.
            WXMediaMessage msg = null;
            if (content instanceof CommonShareModel) {
                CommonShareModel model = (CommonShareModel) content;
                if (StringUtils.hasText(content.getUrl())) {
                    msg = new WXMediaMessage(new WXWebpageObject(content.getUrl()));
                } else {
                    msg = new WXMediaMessage(new WXTextObject(content.getDes()));
                }
                msg.title = model.getTitle();
                msg.description = model.getDes();
                // An empty path or a file that fails to decode both leave picture null, so the
                // logo thumbnail is used.
                Bitmap picture = StringUtils.isEmpty(model.getPath()) ? null : BitmapFactory.decodeFile(model.getPath());
                if (picture == null) {
                    msg.thumbData = ShareManager.getInstance().getLogo(activity);
                } else {
                    msg.thumbData = ShareUtils.bitmapToThumb(picture, ShareUtils.WX_YX_THUMB_IMG_SIZE);
                }
            } else if (content instanceof ScreenShotShareModel) {
                ScreenShotShareModel model = (ScreenShotShareModel) content;
                // When decodeFile returns null, the logo bitmap becomes the shared image as well
                // as its thumbnail.
                Bitmap bitmap = BitmapFactory.decodeFile(model.getBitmapPath());
                if (bitmap == null) {
                    bitmap = ShareManager.getInstance().getLogoBmp(activity);
                }
                msg = new WXMediaMessage(new WXImageObject(bitmap));
                msg.title = model.getTitle();
                msg.description = model.getDes();
                msg.thumbData = ShareUtils.bitmapToThumb(bitmap, ShareUtils.WX_YX_THUMB_IMG_SIZE);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time serves as the transaction id that tells one request from another.
            req.transaction = String.valueOf(DateUtils.now());
            req.message = msg;
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // A request that sendReq does not accept shows the same failure toast as an exception
            // does.
            if (!api.sendReq(req)) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isInstalled(Activity activity) {
        // Creates a fresh registered api only to ask whether WeChat is installed; ShareManager
        // calls this before share.
        return createApi(activity).isWXAppInstalled();
    }

    @Override
    public void installAPP(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Opens DOWNLOAD_URL with whatever app handles ACTION_VIEW for it.
        i.setData(Uri.parse(DOWNLOAD_URL));
        activity.startActivity(i);
    }

    @Override
    public int getNotInstalledMessageId() {
        return R.string.share_wx_not_install_content;
    }
}
