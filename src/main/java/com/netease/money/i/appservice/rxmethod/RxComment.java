/*
 * Posts a comment on a news thread. The method packs the thread id, board, text, an optional
 * quote, the account id, a device fingerprint and the login token into a form map. It sends them
 * through the user-center comment API with the io scheduler transformer and returns the
 * Subscription so the caller can cancel it.
 */
package com.netease.money.i.appservice.rxmethod;

import android.content.Context;

import com.netease.money.i.appservice.client.UserCenterClient;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stock.stockdetail.news.comment.CommentSendResult;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.utils.DeviceInfoUtils;
import com.netease.money.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

public class RxComment {

    /**
     * 评论新闻
     */
    public static Subscription sendNewsComment(Context context, String docId, String board, String ursId,
                                                   String quote, String content, String ursToken,
                                                   NESubscriber<CommentSendResult> subscriber) {
        Map<String, String> maps = new HashMap<>();
        maps.put("board", board);
        maps.put("threadid", docId);
        maps.put("body", content);
        // The quote key is sent only when the quote has text, so a plain comment carries no quote
        // field.
        if (StringUtils.hasText(quote)) {
            maps.put("quote", quote);
        }
        maps.put("userid", AccountModel.getAccount());
        maps.put("ursid", ursId);
        maps.put("nickName", "示例APP用户");
        maps.put("ip", "0.0.0.0");
        maps.put("hidename", "false");
        maps.put("from", "ph");
        // The Android id from the given context serves as the device fingerprint, labelled by
        // fingerprintType.
        maps.put("fingerprint", DeviceInfoUtils.getAndroidId(context));
        maps.put("fingerprintType", "android");
        maps.put("urstoken", ursToken);
        // docId is passed both as the call argument and as the threadid form field.
        return UserCenterClient.getInstance()
                .getCommentAPI()
                .sendCommentNew(docId, maps)
                .compose(RxSchedulers.io())
                .subscribe(subscriber);
    }


}
