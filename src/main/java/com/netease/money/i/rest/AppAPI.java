/*
 * Builds the request URLs for quotes, news lists, live chat rooms, chat history and participant
 * counts, and holds two broker SMS endpoint constants. Each method formats its arguments into a
 * fixed host and path; getInfoList adds optional query parameters, and getFirstEntryUnLogin reuses
 * getFirstEntry with no user data.
 */
package com.netease.money.i.rest;

import com.netease.money.i.IMoneyApp;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.stock.stockdetail.news.comment.SendCommentActivity;
import com.netease.money.utils.PackageUtils;
import com.netease.money.utils.StringUtils;

/**
 * API
 * 
 */
public class AppAPI {

    /**
     * The current time from DateUtils.now() and the stock code are appended after the fixed feed
     * path, joined by a comma.
     */
    public static String getStockDetailUrl(String stockCode/*股票码*/) {
        return "http://quotes.service.example/data/feed/rn{now},{stockApiKeys}rn" + DateUtils.now() + "," + stockCode;
    }

    /**
     * 获取资讯列表地址
     * 
     * @param type
     *            ：资讯类型
     * @param newsId
     *            ：作为 orderNum 参数，为空时不添加
     * @param length
     *            ：作为 size 参数，大于0时添加
     * @param searchId
     *            ：作为 codes 参数，为空时不添加
     * @param sign
     *            ：作为 id 参数，不小于0时添加
     * @return
     */
    public static String getInfoList(int type/*新闻类型*/, String newsId, int length/*长度*/,
      String searchId, int sign) {
        // The version number and type arguments fill the two path segments.
        StringBuilder builder = new StringBuilder(String.format("http://app.service.example/app/api/info/list/%s/%s.json",
          PackageUtils.getAppVersionNO(IMoneyApp.getInstance()), type) + "?");
        // 逐个判断参数，为空或小于0时不添加
        if (StringUtils.hasText(newsId)) {
            // orderNum is the only parameter written without a leading '&', since it comes right
            // after the '?'.
            builder.append("orderNum=").append(newsId);
        }
        if (length > 0) {
            builder.append("&size=").append(length);
        }
        if (StringUtils.hasText(searchId)) {
            builder.append("&codes=").append(searchId);
        }
        if (sign >= 0) {
            builder.append("&id=").append(sign);
        }
        // When orderNum is skipped, the next parameter starts with '&'. For example, length 20
        // alone yields '...json?&size=20', which the replace below turns into '...json?size=20'.
        String resullt = builder.toString().trim();
        if (resullt.contains("?&")) {
            resullt = resullt.replace("?&", "?");
        }
        return resullt;
    }

    /**
     * 获取直播入口
     */
    public static String getFirstEntry(String topicId, String userId, String username, String icon,
      int limit) {
        String route = String.format("http://chat.service.example/route_room?topicid=%s", topicId);
        // User fields are added only when userId has text; a missing username or icon becomes an
        // empty value rather than the text 'null'.
        if (StringUtils.hasText(userId)) {
            icon = StringUtils.hasText(icon) ? icon : "";
            route += String.format("&userid=%s&nickname=%s&avatar=%s", userId,
              StringUtils.hasText(username) ? username : "", icon);
        }
        return route;
    }

    /**
     * 聊天记录: the messages after start (isNew), or the 20 before it.
     */
    public static String getMoreChatInfo(String topicId, String roomId, String userId, long start, boolean isNew) {
        String url = String.format("http://chat.service.example/chat_log?topicid=%s&roomid=%s&userid=%s&start=%s",
          topicId, roomId, userId, start);
        // Only older-history requests carry len=20; new-message requests send no len parameter.
        return isNew ? url : url + "&len=20";
    }

    /**
     * Passing null user data leaves only the topicid parameter in the route URL.
     */
    public static String getFirstEntryUnLogin(String topicId) {
        return getFirstEntry(topicId, null, null, null, 20);
    }

    /**
     * 直播评论提交
     * @param info
     */
    public static void postLiveComment(SendCommentActivity.LiveInfo info) {
    }

    public static String getUserCount(String topicId, int month) {
        return String.format("http://live.service.example/partake/usercount/%s.json", topicId);
    }

    /**
     * 券商登录验证码
     */
    public static String        huataiVerifCodeUrl  = "http://app.service.example/app/api/ht/smsAppGet.json";
    /**
     * 券商登录验证码校验
     */
    public static final String  HUATAIVERIFURL      = "http://app.service.example/app/api/ht/smsAppVerify.json";
}
