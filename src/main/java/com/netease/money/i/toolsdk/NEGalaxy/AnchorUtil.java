/*
 * Sends analytics events to the Galaxy SDK and holds the string constants used as event
 * identifiers and labels. The two setEvent overloads forward to Galaxy.doEvent only when their
 * arguments are non-empty, so blank input is silently dropped rather than recorded. Most labels
 * sit in the nested Tag class, some at top level, and the methods themselves reference none of the
 * constants.
 */
package com.netease.money.i.toolsdk.NEGalaxy;

import android.text.TextUtils;

import com.netease.galaxy.Galaxy;

public class AnchorUtil {

    /**
     * Both arguments must be non-null and non-empty. TextUtils.isEmpty also covers null, so
     * setEvent(null, "x") or setEvent("A", "") makes no Galaxy call at all.
     */
    public static void setEvent(String category, String action) {
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action))
            Galaxy.doEvent(category, action);
    }

    /**
     * The single-argument form uses the same guard, so a null or empty category is ignored.
     */
    public static void setEvent(String category) {
        if (!TextUtils.isEmpty(category))
            Galaxy.doEvent(category);
    }

    //分享
    public static final String Event_SHARE = "SCREEN_SHOT";

    public static class Tag {
        public static final String MY_COLLECTION = "\u6211\u7684\u6536\u85cf";
        public static final String MY_SUBSCRIPTION = "\u6211\u7684\u8ba2\u9605";
        public static final String MY_GUESS = "\u731c\u6da8\u8dcc";
        public static final String LIST_STOCK_ALARM = "\u4e2a\u80a1\u9884\u8b66";
        public static final String LIST_DELETE_STOCK = "\u81ea\u9009\u5220\u9664\u4e2a\u80a1";
        //普通分享
        public static final String SHARE_COMMON = "\u666e\u901a\u5206\u4eab";
        //截图分享
        public static final String SHARE_SCREEN_SHOT = "\u622a\u56fe\u5206\u4eab";

        public static final String STOCK_REORDER = "\u4e2a\u80a1\u6392\u5e8f";
        public static final String STOCK_NOTE = "\u4e2a\u80a1\u5907\u6ce8";

        //聊天
        public static final String TAG_LIVE_CHAT = "\u804a\u5929";
        //直播
        public static final String TAG_LIVE_LIVE = "\u76f4\u64ad";
        //礼物
        public static final String TAG_LIVE_GIFT = "\u8d21\u732e";
        //投资笔记
        public static final String TAG_LIVE_TIP = "\u6295\u8d44\u7b14\u8bb0";
        public static final String TAG_USER_ORDER = "\u8ba2\u5355";
        public static final String TAG_USER_FOLLOW = "\u5173\u6ce8";
        public static final String TAG_USER_GOLD = "\u91d1\u5e01";

        public static final String TAG_PAYGOLD_RECHARGE = "\u91d1\u5e01\u5145\u503c";
        public static final String TAG_PAYGOLD_GIFT = "\u91d1\u5e01\u5145\u503c";
        public static final String TAG_LIVE_HISTORY_WORD = "\u56fe\u6587";
        public static final String TAG_LIVE_HISTORY_VIDEO = "\u89c6\u9891";
        //行情页和资讯入口
        public static final String TAG_MARKET_MARKET = "\u5e02\u573a";
        /**
         * Holds the same escape sequence as TAG_NEWS_CUNSTOM below, so equals() between the two is
         * true.
         */
        public static final String TAG_MARKET_CUMSTOM = "\u81ea\u9009";
        public static final String TAG_MARKET_HORIZONTAL = "\u6a2a\u5c4f\u76ef\u76d8";
        public static final String TAG_MARKET_TRADE = "\u4ea4\u6613";

        public static final String TAG_NEWS_IMPORT = "\u8981\u95fb";
        public static final String TAG_NEWS_SUB = "\u8ba2\u9605";
        public static final String TAG_NEWS_CUNSTOM = "\u81ea\u9009";
        public static final String TAG_NEWS_Live = "\u76f4\u64ad";

        public static final String TAG_EVENT_COMPOSE = "\u8bc4\u8bba";

        public static final String TAG_PRO_FOLLOW_LIST = "\u725b\u4eba\u5165\u53e3\u9875";
        public static final String TAG_PRO_FOLLOW_LIVE = "\u76f4\u64ad\u8be6\u60c5\u9875";

        public static final String TAG_WATCH_LIVE = "\u770b\u76f4\u64ad";
    }

    /**
     * Top-level event identifiers are uppercase ASCII values that mostly repeat their constant
     * names, with a few exceptions noted below.
     */
    public static final String EVENT_LIVE_CHAT = "CHAT";//聊天
    public static final String EVENT_LIVE_LIVE = "LIVE";
    public static final String EVENT_LIVE_GIFT = "GIFT";//礼物
    public static final String EVENT_LIVE_TIP = "TIP";//投资笔记
    public static final String EVENT_USER_ORDER = "USER_ORDER";
    public static final String EVENT_USER_FOLLOW = "USER_FOLLOW";
    public static final String EVENT_USER_GOLD = "USER_GOLD";
    public static final String EVENT_PAYGOLD = "PAYGOLD";
    public static final String EVENT_LIVE_HISTORY = "GIFT";

    public static final String MARKET_EVENT = "HOME_MARKET";//全景页统计

    public static final String EVENT_MARKET_TAB = "MARKET_TAB";//行情页统计

    public static final String EVENT_COMPOSE = "COMPOSE";//评论

    public static final String EVENT_INDEX_TAP = "INDEX_TAP";

    public static final String EVENT_CHART_TYPE = "CHART_TYPE";//K线图K 图类型
    public static final String EVENT_DISPLAY_SETTING = "DISPLAY_SETTING";//横屏看盘
    /**
     * The value is DISPLAY_LANDSCAPE, not the constant's name.
     */
    public static final String EVENT_CHART_LANDSCAPE = "DISPLAY_LANDSCAPE";//k图是否横屏

    /**
     * The value carries a _NEW suffix that the constant name lacks.
     */
    public static final String EVENT_KLINE_DERC = "KLINE_DERC_NEW";

    public static final String EVENT_CHART_LONG_PRESS = "LONG_PRESS";

    public static final String HUATAI_ACCOUNT = "HUATAI_ACCOUNT";

    public static final String EVENT_MARKET_HS_SECTION_TAP = "MARKET_HS_SECTION_TAP";//沪深板块统计


    public static final String EVENT_INFO_PACK_FREE = "FREEINFO_TAB";//免费资讯
    //搜索数据埋点
    public static final String EVENT_IMONEY_SEARCH = "IMONEY_SEARCH";
    public static final String EVENT_IMONEY_SEARCH_ADD = "IMONEY_SEARCH_ADD";
    public static final String EVENT_IMONEY_FIELD = "APPENDED_TYPE";
    /**
     * These Tag_ constants hold plain ASCII values such as MY_COLLECTION, unlike the escaped
     * labels of the same names inside Tag. Tag_MY_TIPS in particular holds USER_ESOTERICA.
     */
    public static final String Tag_LIST_DELETE_STOCK = "LIST_DELETE_STOCK";//自选页删除个股
    public static final String Tag_MY_COLLECTION = "MY_COLLECTION";//我的收藏
    public static final String Tag_MY_SUBSCRIPTION = "MY_SUBSCRIPTION";//我的订阅
    public static final String Tag_MY_GUESS = "MY_GUESS";//我的竞猜
    public static final String Tag_MY_TIPS = "USER_ESOTERICA";//我的秘籍
    public static final String Tag_STOCK_ALARM = "STOCK_ALARM";//个股预警
    public static final String Tag_STOCK_REORDER = "STOCK_REORDER";//个股排序
    public static final String Tag_STOCK_NOTE = "STOCK_NOTE";//个股备注
    public static final String EVENT_IMONEY_EDIT = "IMONEY_EDIT";//我的金币编辑状态
    public static final String EVENT_IMONEY_FILTER = "IMONEY_FILTER";//金币筛选
    public static final String TAG_ABOUT_STOCK_ARTICLEDETAIL = "文章页";
    public static final String TAG_ABOUT_STOCK_INFOLIST = "列表页";
    public static final String EVENT_STOCK_ISINDEX = "STOCK_ISINDEX";//大盘指数
    public static final String TAG_STOCK_ISINDEX_HS300 = "沪深300";//大盘指数tag
    public static final String TAG_STOCK_ISINDEX_SZ = "深证指数";//大盘指数tag
    public static final String TAG_STOCK_ISINDEX_SH = "上证指数";//大盘指数tag
    public static final String TAG_STOCK_ISINDEX_GEI = "创业板指数";//大盘指数tag

    public static final String EVENT_HOME_TAB = "HOME_TAB";
    public static final String EVENT_MARKETLIVE_TAB = "MARKETLIVE_TAB";
    public static final String TAG_MARKETLIVE_TAB = "\u884c\u60c5\u9875\u76f4\u64ad\u5165\u53e3";
    public static final String EVENT_STOCKDETAIL_GUESS = "STOCKDETAIL_GUESS";
    public static final String EVENT_NEWS_DETAILVIEW = "NEWS_DETAILVIEW";//个股详情页
    public static final String TAG_NEWS_DETAILVIEW_GG = "个股详情页";//个股详情页
    public static final String EVENT_RELATEDSTOCK_TAB = "RELATEDSTOCK_TAB";
    public static final String EVENT_NEWS_PAID = "NEWS_PAID";//付费资讯
    public static final String EVENT_WATCH_LIVE = "WATCH_LIVE";
    public static final String EVENT_KEYBOARD = "KEYBOARD";

    public static final String EVENT_STOCK_DETAIL_ALERT = "STOCK_DETAIL_ALERT";//个股详情页点个股预警
    public static final String EVENT_STOCK_DETAIL_ADD = "STOCK_DETAIL_ADD";//个股详情页点添加自选
    public static final String EVENT_LOGIN = "LOGIN";//账号登录
    public static final String EVENT_REFRESH = "REFRESH";//刷新
    public static final String EVENT_PRO_DETAIL = "PRO_DETAIL";//观点详情
    public static final String EVENT_PRO_FOLLOW = "PRO_FOLLOW";//关注页
    /**
     * 观点详情页
     */
    public static final String TAG_PRO_DETAIL = "牛人简介";

    public static final String EVENT_SETTING_XIAOBAI = "SETTING_XIAOBAI";
    public static final String EVENT_SETTING_GUESS = "SETTING_GUESS";

    public static final String EVENT_OPEN_3G_AUTO_REFRESH = "OPEN_3G_AUTO_REFRESH";
    public static final String EVENT_OPEN_NEWS_PUSH = "OPEN_NEWS_PUSH";
    public static final String EVENT_OPEN_SUBSCRIPTION_PUSH = "OPEN_SUBSCRIPTION_PUSH";

    //金币未解锁的资讯文章，点击继续查看
    public static final String EVENT_NEWS_SUBSCRIBE_CONTINUE = "NEWS_SUBSCRIBE_CONTINUE";
    /**
     * STOCK_DETAIL_FOOTER_TAP and STOCK_DETAIL_FOOTER_SUB_TAP are separate identifiers, and each
     * value equals its constant name.
     */
    public static final String EVENT_STOCK_DETAIL_FOOTER_TAP = "STOCK_DETAIL_FOOTER_TAP";
    public static final String EVENT_STOCK_DETAIL_FOOTER_SUB_TAP = "STOCK_DETAIL_FOOTER_SUB_TAP";

}
