/*
 * Gives callers the user id held by CommentSendApi, passed through UrlUtil.encode before it is
 * returned.
 */
package com.netease.money.i.common.util;

import android.content.Context;

import com.netease.money.i.stock.stockdetail.news.comment.CommentSendApi;

public class DBUserUtils {
    /**
     * 获取用户Id
     *
     * @param context
     * @return userId
     */
    public static String getUserId(Context context) {
        return UrlUtil.encode(CommentSendApi.getUserId());
    }
}
