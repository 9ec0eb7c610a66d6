/*
 * Shared table of constants: keys for stored preferences and one-time guide hints, reply field
 * names and status codes, market and index code lists, and the request addresses the app calls.
 * Nothing here runs logic; other classes read these values, fill in any slots, and send the
 * requests. Two slot styles appear: printf-style %s and %d for String.format, and named slots such
 * as {code} that calling code must replace by name. Every String and primitive field is a
 * compile-time constant, so its value is copied into each class that reads it, and changing one
 * means rebuilding those classes too.
 */
package com.netease.money.i.common.constant;

import java.util.Arrays;
import java.util.List;

public class Constants {

    /**
     * A constant true, so any check on it elsewhere is fixed when that code is compiled; flipping
     * it has no effect until the readers are rebuilt.
     */
    public static final boolean IS_DEBUG_OPEN = true;

    /**
     * Names of the status, message and payload fields in a server reply; they must match the
     * reply's field names exactly.
     */
    public static final String
            RESPONSE_STATUS = "status",
            RESPONSE_MSG = "msg",
            RESPONSE_DATA = "data";

    /**
     * No unit is attached here; the code that reads it decides what 60 counts.
     */
    public static final int STOCK_AUTO_REFRESH_TIME = 60;

    /**
     * Storage keys: a saved entry is found by the string, not the field name. Several strings
     * differ from their field names, such as SETTING_PREF_KLINE_DERC_SELECTOR, which stores under
     * SETTING_PREF_FIGURE_SELECTOR, and the lowercase yijingjin_protocol_key. Changing any string
     * leaves values saved under the old key unread.
     */
    public static final String
            SETTING_FIRST_START_GUIDE = "SETTING_FIRST_START_GUIDE",
            SETTING_FIRST_CHART_GUIDE = "SETTING_FIRST_CHART_GUIDE",
            SETTING_GUESS = "SETTING_GUESS",
            SETTING_LIVE_PUSH = "SETTING_LIVE_PUSH",
            SETTING_PREF_KLINE_DERC_SELECTOR = "SETTING_PREF_FIGURE_SELECTOR",
            SETTING_PREF_UPDOWN_COLOR_SELECTOR = "SETTING_PREF_DISPLAY_SELECTOR",
            SETTING_PREF_AUTO_REFREASH = "SETTING_PREF_AUTO_REFREASH",
            SETTING_PREF_FREE_PUSH = "SETTING_PREF_FREE_PUSH",
            SETTING_PREF_SUBSCRIPT_PUSH = "SETTING_PREF_SUBSCRIPT_PUSH",
            SETTING_PREF_NEED_CHECK_UPDATE_NEXT_TIME = "SETTING_PREF_NEED_CHECK_UPDATE_NEXT_TIME",
            SETTING_PREF_WEIBO163_ACCESS_TOKEN = "SETTING_PREF_WEIBO163_ACCESS_TOKEN",
            SETTING_PREF_WEIBO163_ACCESS_TOKEN_EXPIRES = "SETTING_PREF_WEIBO163_ACCESS_TOKEN_EXPIRES",
            PREF_KEY_YIJINGJING_PROTOCOL = "yijingjin_protocol_key";

    /**
     * Each value equals its field name; all seven must stay distinct, since two fields with the
     * same string would share one stored entry.
     */
    public static final String
            GUIDE_HINT_IMONEY_ORDER = "GUIDE_HINT_IMONEY_ORDER",
            GUIDE_HINT_SEARCH = "GUIDE_HINT_SEARCH",
            GUIDE_HINT_ALERT = "GUIDE_HINT_ALERT",
            GUIDE_HINT_IMONEY_FILEDSWITCH = "GUIDE_HINT_IMONEY_FILEDSWITCH", 
            GUIDE_HINT_TRANSACTION_MOVE = "GUIDE_HINT_TRANSACTION_MOVE",
            GUIDE_HINT_XIAOYI = "GUIDE_HINT_XIAOYI", 
            GUIDE_HINT_INFOPACKAGE = "GUIDE_HINT_INFOPACKAGE";

    /**
     * Only 0 and 2 are named; a status such as 1 matches neither constant.
     */
    public static final int
            STATUS_SUCCESS = 0,
            STATUS_LOGIN_REQUIRE = 2;

    /**
     * Appended as the v parameter of IMONEY_LIST, so that address ends in v=2; changing this value
     * changes that request.
     */
    public static final String IMONEY_API_VERSION = "2";

    /**
     * Two distinct keys; swapping their strings would make each one read the other's saved data.
     */
    public final static String PACK_INFO_KEY = "PACK_INFO_KEY";
    public final static String PACK_INFO_KEY2 = "PACK_INFO_KEY2";

    /**
     * Market tags held as plain strings; compare them with equals rather than ==, since a tag
     * built at runtime is a different object.
     */
    public static class MARKET {

        public static final String HS = "HS";
        public static final String HK = "HK";
        public static final String US = "US";
        /**
         * Differs from GI_INDEX_URL, whose value is GI_INDEX_UPPER; the two are not
         * interchangeable.
         */
        public static final String GI_INDEX = "GI_INDEX";

    }

    /**
     * Always a bare line feed, whatever the platform's own line separator is.
     */
    public static final String NEWLINE = "\n";

    /**
     * A domain suffix with a leading dot and no scheme, unlike the full addresses below; it cannot
     * serve as a request address by itself.
     */
    public static final String ROOT_HOST = ".163.com";
    /**
     * HOST and IMONEY_HOST hold the same string, and addresses below are built from either one;
     * editing only one would split those addresses across two hosts.
     */
    public static final String HOST = "http://i.money.163.com";
    public static final String STOCK_HOST = "http://stock.163.com";
    public static final String LIVE_HOST = "http://data.live.126.net";
    public static final String LIVE_CHAT_HOST = "http://data.chat.126.net";
    public static final String IMONEY_HOST = "http://i.money.163.com";
    /**
     * A bare scheme name with no colon or slashes; the HOST_* words below are bare too, so any
     * link built from them must add the separators.
     */
    public static final String APP_SCHEME = "imoney";

    public static final String HOST_GUESS = "guess";
    public static final String HOST_INFO = "info";
    public static final String HOST_STOCK_DETAIL = "stockDetail";
    public static final String HOST_STOCK_CLASS = "stockClass";

    public static final String HOST_INFO_LIVE = "infoLive";

    // 沪深
    public static final String HuShen300_CODE = "1399300";
    /**
     * Index codes here are seven characters long; GI_HS_INDEX_LIST holds the same three codes
     * without their first character.
     */
    public static final String ShenZhenZS_CODE = "1399001";

    /**
     * Same string as the first entry of HS_INDEX_LIST and IMONEY_INDEX_LIST, which repeat it as a
     * literal rather than referring to this field.
     */
    public static final String SZZS_CODE = "0000001";
    public static final String GEI = "1399006";
    
    /**
     * Nine codes across three markets. Only GEI is referenced by name; the other entries are
     * literals, so editing a code field does not update this list. Arrays.asList gives a
     * fixed-size list: add or remove throws UnsupportedOperationException, while set works and
     * would change the one shared instance for every reader.
     */
    public static final List<String> IMONEY_INDEX_LIST = Arrays.asList("0000001", "1399001","1399300", GEI, "1399005", "0000905", "US_DOWJONES", "US_NASDAQ", "hkHSI");

    /**
     * Same length and order as HS_INDEX_NAME; the code at position 0 lines up with the name at
     * position 0, so any reorder must be made in both lists.
     */
    public static final List<String> HS_INDEX_LIST = Arrays.asList("0000001", "1399001", "1399300");

    /**
     * The HS_INDEX_LIST codes minus their leading character; for example 0000001 appears here as
     * 000001.
     */
    public static final List<String> GI_HS_INDEX_LIST = Arrays.asList("000001", "399001", "399300");
    /**
     * The US_INDEX_LIST codes without their US_ prefix.
     */
    public static final List<String> GI_US_INDEX_LIST = Arrays.asList("DOWJONES", "NASDAQ", "SP500");
    /**
     * The HK_INDEX_LIST codes without their hk prefix.
     */
    public static final List<String> GI_HK_INDEX_LIST = Arrays.asList("HSI", "HSCEI", "HSCCI");

    public static final List<String> HS_INDEX_NAME = Arrays.asList("上证指数", "深证成指", "沪深300");

    // 港股
    public static final List<String> HK_INDEX_LIST = Arrays.asList("hkHSI", "hkHSCEI", "hkHSCCI");
    /**
     * Lines up by position with HK_INDEX_LIST; both hold three entries.
     */
    public static final List<String> HK_INDEX_NAME = Arrays.asList("恒生指数", "国企指数", "红筹指数");

    // 美股
    public static final List<String> US_INDEX_LIST = Arrays.asList("US_DOWJONES", "US_NASDAQ", "US_SP500");

    /**
     * Lines up by position with US_INDEX_LIST; both hold three entries.
     */
    public static final List<String> US_INDEX_NAME = Arrays.asList("道琼斯指数", "纳斯达克", "标普500");


    /**
     * Joins IMONEY_HOST and a path; because both parts are constants, the full address is fixed at
     * compile time.
     */
    public static final String IMONEY_LIST_OTHER = IMONEY_HOST + "/app/i/stock/otherUser_list.json";

    // base url
    public static final String UC_BASE_URL = "http://c.3g.163.com/uc/";

    /**
     * Takes an int width, then a string address, in that order: String.format(IMAGE_COMPRESS_URL,
     * 640, src) yields w=640 with h fixed at 10000. Passing the arguments reversed throws
     * IllegalFormatConversionException at the %d slot.
     */
    public static final String IMAGE_COMPRESS_URL = "http://htimg1.126.net/image?w=%d&h=10000&url=%s&gif=0&quality=100&of=JPEG";

    // 自选股页面
    public static final String API_PREFIX = "http://api.money.126.net/data/feed/rn{now},{stockApiKeys}";
    /**
     * Like API_PREFIX, this uses named slots, which String.format does not fill; the braces would
     * stay in the address unless replaced by name.
     */
    public static final String API_PREFIX_WITH_CODE = "http://api.money.126.net/data/feed/{code}";
    /**
     * Already carries a query, size=1000&v=2 after joining, so further parameters must be added
     * with & rather than ?.
     */
    public static final String IMONEY_LIST = IMONEY_HOST + "/app/i/stock/list.json?size=1000&v=" + IMONEY_API_VERSION;
    public static final String IMONEY_FOLLOW = IMONEY_HOST + "/app/i/stock/follow.json";
    public static final String IMONEY_SYNC = IMONEY_HOST + "/app/i/stock/sync.json";
    public static final String IMONEY_Edit = IMONEY_HOST + "/app/i/stock/updatePositionStockNote.json";
    public static final String IMONEY_DELETE = IMONEY_HOST + "/app/i/stock/delete.json";

    public static final String ALERT_LIST = IMONEY_HOST + "/app/i/alert/list.json";
    public static final String ALERT_SET = IMONEY_HOST + "/app/i/alert/set.json";

    // 交易宝相关
    public static final String TRANSACTION_ADD = HOST + "/app/api/transaction/add.json";
    public static final String TRANSACTION_CHECK = HOST + "/app/api/transaction/get.json";

    // 资讯相关
    public static final String INFO_LIST = HOST + "/app/api/info/list/{versionNumber}/{type}.json";
    /**
     * Uses a %s slot, while INFO_LIST above uses named slots, so the two are filled by different
     * means.
     */
    public static final String INFO_LIST_STOCK = HOST + "/app/api/info/stock/%s.json";
    public static final String INFO_DETAIL = HOST + "/app/api/info/%s.html";

    public static final String SUBCRI_LIST = HOST + "/app/api/info/subscription.json";
    /**
     * The %s slot sits inside the path, before free.json.
     */
    public static final String INFO_FREE = HOST + "/app/api/info/package/%s/free.json";
    public static final String INFO_PAID = HOST + "/app/api/info/package/paid.json";
    public static final String FETCH_LIVE_ID = HOST + "/app/api/info/v2/live.json";

    // 交流相关
    public static final String LIVE_ROOM_ADD = LIVE_HOST + "/partake/incr";
    /**
     * Same path as LIVE_CHAT_UERCOUNT_URL, which uses %s in place of {roomId}; both give the same
     * address for one room, so a path change must be made in both.
     */
    public static final String LIVE_UERCOUNT_URL = LIVE_HOST + "/partake/usercount/{roomId}.json";
    /**
     * These three share LIVE_CHAT_HOST, while the user-count addresses use LIVE_HOST.
     */
    public static final String LIVE_CHAT_ROOM_INFO = LIVE_CHAT_HOST + "/route_room";
    public static final String LIVE_COMMIT_COMMENT_URL = LIVE_CHAT_HOST + "/chat";
    public static final String LIVE_CHAT_MORE_URL = LIVE_CHAT_HOST + "/chat_log";
    public static final String LIVE_CHAT_UERCOUNT_URL = LIVE_HOST + "/partake/usercount/%s.json";

    // 专家相关接口
    public static final String EXPERT_TIPS_URL = STOCK_HOST + "/api/get_views_by_expertid.json";
    /**
     * The %s fills the experts_id query value.
     */
    public static final String EXPERT_INFO_URL = STOCK_HOST + "/m/expert_introduce.html?experts_id=%s";

    // 股票详情
    public static final String STOCK_US_SHARE_URL = "http://m.money.163.com/usstock/%s.html";
    public static final String STOCK_HS_SHARE_URL = "http://m.money.163.com/stock/%s.html";
    public static final String STOCK_HK_SHARE_URL = "http://m.money.163.com/hkstock/%s.html";
    /**
     * Same string as STOCK_HS_SHARE_URL.
     */
    public static final String M_STOCK = "http://m.money.163.com/stock/%s.html";
    public static final String STOCK_DETAIL_BASIC_URL = "http://quotes.money.163.com/app/{marketUrl}/{code}.json";
    public static final String STOCK_DETAIL_BASIC_URL_FUND_INSIDE = "http://quotes.money.163.com/app/fund/{code}_jjjz.json";
    /**
     * Three named slots; the two after the last slash are joined by an underscore.
     * STOCK_DETAIL_EXTRA_URL builds the same shape with three %s slots in the same order.
     */
    public static final String STOCK_DETAIL_EXTRA__DATA_URL = "http://quotes.money.163.com/app/{stockOrFn}/{apikey}_{datatype}.json";

    /**
     * Whatever fills {dercUrl} is joined straight onto kline with no slash between them, unlike
     * every other slot in this address.
     */
    public static final String CHART_KLINE_URL = "http://img1.money.126.net/data/{market}/kline{dercUrl}/{type}/history/{year}/{code}.json";
    // 分时图
    public static final String CHART_TIME_TODAY_URL = "http://img1.money.126.net/data/{market}/time/today/{code}.json";
    public static final String CHART_TIME_4DAYS_URL = "http://img1.money.126.net/data/{market}/time/4days/{code}.json";
    /**
     * Three %s slots filled in argument order; unlike the two addresses above, this one is filled
     * with String.format.
     */
    public static final String CHART_TIME_HAS_DATA = "http://img1.money.126.net/data/%s/kline/%s/times/%s.json";

    // 推送
    public static final String PUSH_PROXY = "android.push.126.net";
    /**
     * Paired with PUSH_PROXY as a bare host and port, not a URL.
     */
    public static final int PUSH_PORT = 6002;
    public static final String PUSH_SETTING_URL = HOST + "/app/api/user/setPush.json";

    // 临时目录
    public static final String TEMP_PATH = "/netease/imoney";

    /**
     * Display text with the count first: String.format(SHOW_REPLYCOUNT, 12) gives 12 跟帖; %s
     * accepts an int as well as a string.
     */
    public static final String SHOW_REPLYCOUNT = "%s 跟帖";
    public static final String NEWS_DETAIL = "http://c.m.163.com/nc/article/%s/full.html";
    public static final String NEWS_REPLYCOUNT_URL = "http://comment.api.163.com/api/json/thread/total/{replyBoard}/{docId}";
    /**
     * {start} and {max} are slots; the trailing 10/2/2 segments are fixed and shared with
     * NEWS_COMMENTS_NORMAL, which also adds desc before {start}.
     */
    public static final String NEWS_COMMENTS_HOT = "http://comment.api.163.com/api/json/post/list/new/hot/{boardId}/{docId}/{start}/{max}/10/2/2";
    public static final String NEWS_COMMENTS_NORMAL = "http://comment.api.163.com/api/json/post/list/new/normal/{boardId}/{docId}/desc/{start}/{max}/10/2/2";
    public static final String NEWS_COMMENTS_SEND = "http://comment.api.163.com/api/jsonp/post/new/insert";
    public static final String NEWS_COMMENTS_REPORT = "http://comment.api.163.com/reply/api/report.jsp";
    /**
     * Only {docId} is a named slot in this address.
     */
    public static final String NEWS_COMMENTS_SEND2 = "http://comment.api.163.com/api/v1/products/YOUR_PRODUCT_KEY/threads/{docId}/app/comments";
    /**
     * Slot names here are {board} and {doc_id}, not {boardId} and {docId} as above; substitution
     * by name must use these exact spellings.
     */
    public static final String NEWS_COMMENTS_UP = "http://comment.news.163.com/reply/upvote/{board}/{doc_id}";

    public static final String UPLOAD_URL = "http://m.163.com/api/comments/uploadImg";
    public static final String RECHARGE_PROTOCOL = "http://money.163.com/special/stock_protocol/?1454478106844";

    // 分享
    public static final String SHARE_URL = "http://3g.163.com/ntes/special/00340BF8/seventlive.html?roomid=%s&spss=imoney";
    /**
     * The %s fills the path segment after eid_.
     */
    public static final String SHARE_EXPERT_URL = "http://stock.163.com/eid_%s.html";

    public static final String FIND_PASSWORD = "http://reg.163.com/reg/reg_mob2_retake_pw.jsp";

    // 股票交易相关
    public static final String TRADE_CREATE_ORDER = "http://pay.money.163.com/api/gateway/create_order.json";
    public static final String VCOIN_QUICK_PAY = "http://pay.money.163.com/api/trade/vcoin_quick_pay.json";
    public static final String TRADE_ONE_KEY_ORDER = "http://pay.money.163.com/api/gateway/onekey_create_order.json";
    public static final String REGISTER = "http://reg.163.com/reg/reg_mob2.jsp?product=newsclient";

    public static final String VERIFY_TIPS_URL = "http://my.money.163.com/api/user/service/verify.json";

    // 绑定手机号，并且获取验证码
    public static final String GET_SHORT_MESSAGE_URL = "http://my.money.163.com/api/user/mobile/short_message_send.json";
    public static final String BIND_PHONE_URL = "http://my.money.163.com/api/user/mobile/bind.json";
    public static final String GET_BIND_INFO_URL = "http://my.money.163.com/api/user/mobile/get_user_bind_info.json";
    public static final String UNBIND_PHONE_URL = "http://my.money.163.com/api/user/mobile/unBind.json";
    public static final String UPDATE_BIND_PHONE_URL = "http://my.money.163.com/api/user/mobile/update_bind.json";

    // 登录相关
    public static final String LOGIN_NOTIFY = "http://i.money.163.com/app/api/user/login.json";

    // 港股
    public static final String HK_UP_RANK_URL = "RANK_AH_DESC";
    /**
     * Despite the _URL suffix, these and the other *_RANK_URL values are bare keys, not addresses;
     * PLATE_HANGYE_ALL_URL shows one such key placed as the last path segment of a feed address.
     */
    public static final String HK_DOWN_RANK_URL = "RANK_AH_ASC";

    // 沪深
    public static final String HUSHEN_UP_RANK_URL = "PERCENT_UP_RANK";
    public static final String HUSHEN_DOWN_RANK_URL = "PERCENT_DOWN_RANK";

    public static final String MY_TIPS_DETAILS_LIST = "http://my.money.163.com/api/user/view/get_my_view_by_id.json";
    public static final String MY_TIPS_LIST = "http://my.money.163.com/api/user/view/my_view_messages.json";
    public static final String MY_TIPS_UPDATE_VIEW_UNREAD = "http://my.money.163.com/api/user/view/update_view_unread_count.json";
    public static final String MY_TIPS_TOTAL_VIEW_UNREAD_COUNT = "http://my.money.163.com/api/user/view/get_total_view_unread_count.json";
    public static final String MY_SERVICE_LIST = "http://my.money.163.com/api/user/service/my_service_list.json";

    public static final String MY_USER_INFO = "http://my.money.163.com/api/user/user/get_user_info.json";
    public static final String MY_UPDATE_USER_INFO = "http://my.money.163.com/api/user/user/update_user_by_uid.json";

    public static final String GET_EXPERT_LIST = "http://stock.163.com/api/expert_list_by_field.json"; // 专家列表
    public static final String GET_EXPERT_FIELDS = "http://stock.163.com/api/get_field_info.json"; // 领域信息
    public static final String GET_EXPERT_LIVE_INFO_EXPERTID = "http://stock.163.com/api/get_expert_liveinfo.json"; // 研究员直播信息
    public static final String GET_EXPERT_LIVE_INFO_LIVEID = "http://stock.163.com/api/get_liveinfo_by_lid.json"; // 研究员根据直播ID获取直播信息
    public static final String GET_EXPERT_RECORD_LIST = "http://stock.163.com/api/get_experts_record_list.json"; // 历史研究员列表
    public static final String GET_EXPERT_HISTORY_LIVEID = "http://stock.163.com/api/get_expert_history_liveinfo.json"; // 历史直播回顾
    public static final String GET_EXPERT_TIPS_BY_ID = "http://stock.163.com/api/get_view_package_month_by_experts_id.json"; // 最新观点
    public static final String GET_ANNOUNCE_BY_EXPERTID = "http://stock.163.com/api/get_announce_by_expertid.json"; // 专家滚动播报
    public static final String GET_SERVER_TIMESTAMP = "http://stock.163.com/api/get_timestamp.json"; // 时间戳
    public static final String GET_LIVE_STATUS_BY_LIVE_ID = "http://stock.163.com/api/get_live_status_by_lid.json"; // 查询指定直播间的状态
    public static final String GET_SEVEN_HEAT_LIST = "http://stock.163.com/api/get_experts_seven_heat_list.json"; // 七日热度
    public static final String GET_IEXPERT_LIST_BY_NICKNAME = "http://stock.163.com/api/get_expert_list_by_nickname.json"; // 根据昵称进行搜索研究员

    public static final String GET_IN_LIVE_LIST = "http://stock.163.com/api/get_experts_in_live_list.json";//获取正在直播的专家列表
    public static final String GET_EXPERTI_POPULARITY_BY_ID = "http://stock.163.com/api/get_seven_popularity_by_experts_id.json";
    public static final String GET_EXPERTINFO_BY_ID = "http://stock.163.com/api/get_expert_info.json";
    public static final String EXPERT_GIFT_COUNT_URL = "http://stock.163.com/api/get_gift_message_by_expert.json";
    public static final String GET_SLIDER_LIST = "http://stock.163.com/api/get_slider_image_list.json";
    public static final String GET_VIEW_SALE_LIST = "http://stock.163.com/api/get_experts_view_sale_list.json";//观点销量排行榜
    public static final String GET_STAR_ROOKIE_LIST = "http://stock.163.com/api/get_experts_star_rookie_list.json";//月度金牌，月度新人
    public static final String GET_CION_RANK = "http://stock.163.com/api/get_gift_top_coins.json";
    /**
     * FOLLOW_EXPERT_COUNT is this address with ps=1 appended, so it already has a query and more
     * parameters need &.
     */
    public static final String FOLLOW_EXPERT = "http://my.money.163.com/api/user/focus/my_focus_list.json";
    public static final String FOLLOW_EXPERT_COUNT = "http://my.money.163.com/api/user/focus/my_focus_list.json?ps=1";
    public static final String COINS_LIST = "http://pay.money.163.com/trade/andriod/get_vcoins.json";
    /**
     * Type codes 1 to 4 and 99, with none between 4 and 99; all five are distinct constants, so
     * they can serve as switch labels.
     */
    public static final int MY_SERVICE_LIST_TYPE_TIP = 1;
    public static final int MY_SERVICE_LIST_TYPE_TIPS = 2;
    public static final int MY_SERVICE_LIST_TYPE_LIVE = 3;
    public static final int MY_SERVICE_LIST_TYPE_GIFT = 4;
    public static final int MY_SERVICE_LIST_TYPE_COIN = 99;
    public static final String FOLLOW_EXPERT_LIST = "http://my.money.163.com/api/user/focus/my_focus_list_with_live.json"; // 关注专家列表
    public static final String TO_CANCEL_FOLLOW = "http://my.money.163.com/api/user/focus/cancel.json"; // 删除关注专家
    public static final String To_FOLLOW_EXPERT = "http://my.money.163.com/api/user/focus/focus.json"; // 添加关注
    public static final String MY_ORDER_LIST = "http://pay.money.163.com/api/trade/get_tradelist_by_uid.json"; // 我的交易
    public static final String GIFT_LIST = "http://stock.163.com/api/get_gift_info.json"; // 礼物信息
    /**
     * The single %s follows the ?, so the caller supplies the whole query string; this login
     * address uses https while URS_INIT_URL uses http.
     */
    public static final String URS_LOGIN_URL = "https://reg.163.com/services/safeUserLoginForMob?%s";
    public static final String URS_INIT_URL = "http://reg.163.com/services/initMobApp?%s";
    public static final String URS_PRODUCT = "imoney_client";

    public static final String SYSTEM_NAME = "ANDROID";

    /**
     * A path only, starting with a slash and no host, despite the SETTING_ prefix; it must be
     * joined to a host, as HOST + SETTING_GUESS_PRESENT would do.
     */
    public static final String SETTING_GUESS_PRESENT = "/guess/user/present.json";

    public static final String GUESS_INDEX_URL = "http://i.money.163.com/guess/wap/";//竞猜主页面

    /**
     * The %s fills a path segment, and the address keeps its trailing slash.
     */
    public static final String STOCK_DETAIL_INDEX_NEWS_URL = "http://money.163.com/special/%s/";
    public static final String VERSION_STOCK_CLASS_CURRENT = "VERSION_STOCK_CLASS_CURRENT";
    public static final String VERSION_STOCK_CLASS_INCOMING = "VERSION_STOCK_CLASS_INCOMING";
    /**
     * The stored key is LAUNCH_GUIDE_310, not the field name; changing the suffix gives a new key,
     * so an entry saved under the old one is no longer read.
     */
    public static final String LAUNCH_GUIDE = "LAUNCH_GUIDE_310";
    public static final String LAUNCH_GUIDE_VERSION = "LAUNCH_GUIDE_VERSION";
    public static final String GET_SORT_FIELD_LIST = "http://stock.163.com/api/get_expert_list_by_sort_field.json";

    public static final String LAUNCH_GUIDE_UPDATE_VERSION = "LAUNCH_GUIDE_UPDATE_VERSION";

    public static final String LAUNCH_GUIDE_GUESS = "LAUNCH_GUIDE_GUESS";

    public static final String STOCK_CLASS_URL = "http://i.money.163.com/stock_class/index.html";

    public static final String AD_MMA_CONFIG = "http://m.163.com/special/newsclient/mmaconfig.xml";
    public static final String APP_OPEN_ACCOUNT = "APP_OPEN_ACCOUNT";
    public static final String APP_EXPERT_TIPS = "APP_EXPERT_TIPS";
    public static final String APP_LAUNCH_COUNT = "APP_LAUNCH_COUNT";
    public static final String GIFT_DIALOG_VERSION = "GIFT_DIALOG_VERSION";

    public static final String GET_PAY_REMIND = "http://stock.163.com/api/get_app_user_pay_remind.json";


    public static final String STOCK_SEARCH_URL = "http://quotes.money.163.com/stocksearch/json.do";

    public static final String GI_INDEX_URL = "GI_INDEX_UPPER";


    /**
     * Two groups in one declaration: INDEX_* run from 0 to 3 and SUB_INDEX_* from 0 to 2, so the
     * values overlap and an int alone does not say which group it belongs to.
     */
    public static final int
            INDEX_MARKET = 0,
            INDEX_INFORMATION = 1,
            INDEX_EXPERT = 2,
            INDEX_SETTING = 3,

    SUB_INDEX_IMONEY = 0,
            SUB_INDEX_MARKET = 1,
            SUB_INDEX_HUATAI = 2;

    /**
     * Four tab names, matching the four INDEX_* values in count; the value infomation is spelled
     * as written and must be matched exactly by anything comparing against it.
     */
    public static final String TAB_MARKET = "market";
    public static final String TAB_INFOMATION = "infomation";
    public static final String TAB_EXPERT = "expert";
    public static final String TAB_SETTING = "setting";

    public static final String STOCK_DETAIL_EXTRA_URL = "http://quotes.money.163.com/app/%s/%s_%s.json";
    public static final String VERSION_APP_INCOMING = "VERSION_APP_INCOMING";
    public static final int MAX_YINDAO_SECOND = 210;
    public static final int MIN_REPLYCOUNT = 10;
    public static final int GUIDE_HINT_DELAYTIME = 400;
    public static final int GUIDE_HINT_IMONEYSIZE = 5;

    /**
     * Built from HOST, so it follows any change to that field.
     */
    public static final String VERSION_CHECK = HOST + "/app/api/version/android.json";

    public static final String US_UP_RANK_URL = "USRANK_CHN_UP";
    public static final String US_DOWN_RANK_URL = "USRANK_CHN_DOWN";
    public static final String US_UP_HOT_RANK_URL = "USRANK_HOT_UP";
    public static final String US_DOWN_HOT_RANK_URL = "USRANK_HOT_DOWN";

    public static final String MONEY_PLATE_OUT_RANK_URL = "MONEY_PLATE_OUT_RANK";
    public static final String MONEY_PLATE_IN_RANK_URL = "MONEY_PLATE_IN_RANK";
    public static final String MONEY_GG_OUT_RANK_URL = "MONEY_GG_OUT_RANK";
    public static final String MONEY_GG_IN_RANK_URL = "MONEY_GG_IN_RANK";
    public static final String HS_5MIN_HOT_RANK_URL = "HS_5MIN_HOT_RANK";

    public static final String LEAD_PLATE_PERCENT_UP_MINI_RANK_URL = "LEAD_PLATE_PERCENT_UP_MINI_RANK";
    public static final String LEAD_PLATE_PERCENT_DOWN_MINI_RANK_URL = "LEAD_PLATE_PERCENT_DOWN_MINI_RANK";
    public static final String PLATE_HANGYE_URL = "http://m.money.163.com/stock/service/plate.json";
    public static final String PLATE_HANGYE_ALL_URL = "http://api.money.126.net/data/feed/RANK_SC_PLATE_HANGYE_ALL";

    public static final String GET_COINS_COUNT = "http://pay.money.163.com/api/trade/get_account.json";

    /**
     * Written with the host as a literal rather than built from HOST, so editing HOST does not
     * move these five addresses.
     */
    public static final String FAVORITE_ADD = "http://i.money.163.com/app/api/user/favorite/add.json";
    public static final String FAVORITE_DEL = "http://i.money.163.com/app/api/user/favorite/delete.json";
    public static final String FAVORITE_LIST = "http://i.money.163.com/app/api/user/favorite/list.json";
    public static final String FAVORITE_SYNC = "http://i.money.163.com/app/api/user/favorite/sync.json";
    public static final String FAVORITE_URL_LIST = "http://i.money.163.com/app/api/user/favorite/urls.json";

    public static final String PUSH_SIGNATURE_URL = "http://i.money.163.com/app/api/push/signature.json";

    public static final String SSLXURL = "https://reg.163.com/logins.jsp";

    /**
     * UC_BASE_URL ends with a slash, so these paths are appended without one;
     * BIZ_PC_UPDATE_NICK_URL is UC_BASE_URL followed by api/visitor/nick.
     */
    public static final String BIZ_PC_MAIN_PROFILE_URL = UC_BASE_URL + "api/visitor/v2/profile";
    public static final String BIZ_PC_UPDATE_NICK_URL = UC_BASE_URL + "api/visitor/nick";
    public static final String BIZ_PC_UPDATE_HEAD_URL = UC_BASE_URL + "api/visitor/head";

    /**
     * Like the other guide and version keys here, the stored string equals the field name.
     */
    public static final String GUIDE_WELFARE_VERSION = "GUIDE_WELFARE_VERSION";

    public static final String LIVE_HISTORY_WORD_URL = "http://stock.163.com/api/get_history_live_list.json";
    public static final String GUIDE_XIAOBAI_VERSION = "GUIDE_XIAOBAI_VERSION";
    public static final String GUIDE_XIAOBAI_CLASS = "GUIDE_XIAOBAI_CLASS";
}
