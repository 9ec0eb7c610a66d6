/*
 * Collects string constants for analytics event keys and tag labels, plus two setEvent helpers
 * that forward a key, optionally with a tag, to MobileAgent. Both helpers drop the call silently
 * when the context is null or a required string is empty, and they report through the application
 * context. The constant values, not their Java names, are what reach MobileAgent, and several
 * values differ from their names.
 */
package com.netease.money.i.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mobileanalysis.MobileAgent;

public class AnchorUtil {
  /**
   * The Tag_ prefixed constants carry English uppercase values, while the nested Tag class has
   * Chinese labels for the same actions, for example LIST_DELETE_STOCK against "自选删除个股"; which set
   * a call site passes decides what gets recorded.
   */
  public static final String Tag_LIST_DELETE_STOCK = "LIST_DELETE_STOCK";// 自选删除个股
  public static final String Tag_MY_SUBSCRIPTION = "MY_SUBSCRIPTION"; // 自选我的订阅
  public static final String Tag_MY_COLLECTION = "MY_COLLECTION";   // 自选我的收藏
  public static final String Tag_MY_GUESS = "MY_GUESS";    // 自选猜涨跌
  public static final String Tag_STOCK_REORDER = "STOCK_REORDER";  //个股排序
  public static final String Tag_STOCK_NOTE = "STOCK_NOTE";        //个股备注
  public static final String Tag_STOCK_ALARM = "STOCK_ALARM";    //个股预警

  /**
   * 市场直播入口
   */
  public static final String TAG_MARKETLIVE_TAB = "行情页直播入口";
  /**
   * 关于该股文章详情页
   */
  public static final String TAG_ABOUT_STOCK_ARTICLEDETAIL = "文章页";
  /**
   * 关于该股信息列表页
   */
  public static final String TAG_ABOUT_STOCK_INFOLIST = "列表页";
  /**
   * 沪深300指数
   */
  public static final String TAG_STOCK_ISINDEX_HS300 = "沪深300";

  /**
   * 上证指数
   */
  public static final String TAG_STOCK_ISINDEX_SH = "上证指数";

  /**
   * 深证指数
   */
  public static final String TAG_STOCK_ISINDEX_SZ = "深证指数";

  /**
   * 创业板指数
   */
  public static final String TAG_STOCK_ISINDEX_GEI = "创业板指数";

  /**
   * 牛人简介
   */
  public static final String TAG_PRO_DETAIL = "牛人简介";

  /**
   * 个股详情页
   */
  public static final String TAG_NEWS_DETAILVIEW_GG = "个股详情页";

  /**
   * Holds Chinese label values grouped by screen. Several share a value: TAG_MARKET_CUMSTOM and
   * TAG_NEWS_CUNSTOM are both "自选", and TAG_NEWS_Live and TAG_LIVE_LIVE are both "直播", so a
   * recorded tag alone does not tell those apart without its event key.
   */
  public static class Tag{
    public static final String LIST_DELETE_STOCK = "自选删除个股";// 自选删除个股
    public static final String MY_SUBSCRIPTION = "我的订阅"; // 自选我的订阅
    public static final String MY_COLLECTION = "我的收藏";   // 自选我的收藏
    public static final String MY_GUESS = "猜涨跌";    // 自选猜涨跌
    public static final String STOCK_REORDER = "个股排序";  //个股排序
    public static final String STOCK_NOTE = "个股备注";        //个股备注
    /**
     * Named LIST_STOCK_ALARM here but STOCK_ALARM in the outer Tag_ set.
     */
    public static final String LIST_STOCK_ALARM = "个股预警";    //个股预警

    //event_content
    public static final String TAG_MARKET_MARKET = "市场";
    public static final String TAG_MARKET_CUMSTOM = "自选";
    public static final String TAG_MARKET_TRADE = "交易";

    public static final String TAG_NEWS_SUB = "订阅";
    public static final String TAG_NEWS_IMPORT = "要闻";
    public static final String TAG_NEWS_CUNSTOM = "自选";
    public static final String TAG_NEWS_Live = "直播";

    public static final String TAG_USER_GOLD = "金币";
    public static final String TAG_USER_ORDER = "订单";
    public static final String TAG_USER_FOLLOW = "关注";

    public static final String TAG_PAYGOLD_RECHARGE = "金币充值";
    public static final String TAG_PAYGOLD_GIFT = "金币充值";

    public static final String TAG_WATCH_LIVE = "看直播";
    public static final String TAG_LIVE_LIVE = "直播";
    public static final String TAG_LIVE_CHAT = "聊天";
    public static final String TAG_LIVE_GIFT = "贡献";

    public static final String TAG_EVENT_COMPOSE = "评论";

    public static final String TAG_PRO_FOLLOW_LIVE = "直播详情页";
    public static final String TAG_PRO_FOLLOW_LIST = "牛人入口页";

    public static final String SHARE_COMMON = "普通分享";
    public static final String SHARE_SCREEN_SHOT = "截图分享";

  }

  public static final String HUATAI_ACCOUNT = "HUATAI_ACCOUNT";
  public static final String EVENT_HOME_TAB = "HOME_TAB";
  public static final String EVENT_USER_GOLD = "USER_GOLD";
  public static final String EVENT_USER_ORDER = "USER_ORDER";
  public static final String EVENT_OPEN_NEWS_PUSH = "OPEN_NEWS_PUSH";
  public static final String EVENT_OPEN_SUBSCRIPTION_PUSH =
          "OPEN_SUBSCRIPTION_PUSH";
  public static final String EVENT_OPEN_3G_AUTO_REFRESH =
          "OPEN_3G_AUTO_REFRESH";
  public static final String EVENT_DISPLAY_SETTING = "DISPLAY_SETTING";
  public static final String EVENT_SETTING_GUESS = "SETTING_GUESS";// 设置猜涨跌
  public static final String EVENT_SETTING_XIAOBAI = "SETTING_XIAOBAI";
  public static final String EVENT_STOCKDETAIL_GUESS = "STOCKDETAIL_GUESS";

  /**
   * 牛人-关注
   */
  public static final String EVENT_PRO_FOLLOW = "PRO_FOLLOW";

  /**
   * 牛人-简介
   */
  public static final String EVENT_PRO_DETAIL = "PRO_DETAIL";

  /**
   * 关于该股模块点击
   */
  public static final String EVENT_RELATEDSTOCK_TAB = "RELATEDSTOCK_TAB";

  /**
   * The value differs from the name: this key is recorded as "FREEINFO_TAB".
   */
  public static final String EVENT_INFO_PACK_FREE = "FREEINFO_TAB";
  public static final String EVENT_LOGIN = "LOGIN";
  /**
   * Recorded as "APPENDED_TYPE", which does not follow the IMONEY_FIELD name.
   */
  public static final String EVENT_IMONEY_FIELD = "APPENDED_TYPE";
  public static final String EVENT_IMONEY_EDIT = "IMONEY_EDIT";
  public static final String EVENT_KEYBOARD = "KEYBOARD";
  public static final String EVENT_REFRESH = "REFRESH";
  /**
   * The key sent carries a "_NEW" suffix that the name lacks.
   */
  public static final String EVENT_KLINE_DERC = "KLINE_DERC_NEW";
  public static final String EVENT_STOCK_DETAIL_ALERT = "STOCK_DETAIL_ALERT";// 个股详情添加预警
  public static final String EVENT_STOCK_DETAIL_ADD = "STOCK_DETAIL_ADD";

  public static final String EVENT_PAYGOLD = "PAYGOLD";// 充值金币

  public static final String EVENT_USER_FOLLOW = "USER_FOLLOW";
  public static final String EVENT_WATCH_LIVE = "WATCH_LIVE";
  /**
   * These three keys are recorded as bare "LIVE", "CHAT" and "GIFT", without the EVENT_LIVE_ part
   * of their names.
   */
  public static final String EVENT_LIVE_LIVE = "LIVE";
  public static final String EVENT_LIVE_CHAT = "CHAT";
  public static final String EVENT_LIVE_GIFT = "GIFT";
  public static final String EVENT_COMPOSE = "COMPOSE";
  public static final String EVENT_MARKET_TAB = "MARKET_TAB";
  public static final String EVENT_NEWS_PAID = "NEWS_PAID";
  public static final String EVENT_NEWS_SUBSCRIBE_CONTINUE =
          "NEWS_SUBSCRIBE_CONTINUE";
  public static final String EVENT_CHART_TYPE = "CHART_TYPE";
  /**
   * The chart keys do not share a prefix: these two send "LONG_PRESS" and "DISPLAY_LANDSCAPE"
   * without "CHART".
   */
  public static final String EVENT_CHART_LONG_PRESS = "LONG_PRESS";
  public static final String EVENT_CHART_LANDSCAPE = "DISPLAY_LANDSCAPE";
  // 大盘指数
  public static final String EVENT_INDEX_TAP = "INDEX_TAP";
  // screen shot event key
  public static final String Event_SHARE = "SCREEN_SHOT";
  public static final String EVENT_MARKET_HS_SECTION_TAP =
          "MARKET_HS_SECTION_TAP";

  public static final String EVENT_MARKETLIVE_TAB = "MARKETLIVE_TAB";
  /**
   * 我的牛币搜索event
   */
  public static final String EVENT_IMONEY_SEARCH = "IMONEY_SEARCH";
  /**
   * 我的牛币筛选event
   */
  public static final String EVENT_IMONEY_FILTER = "IMONEY_FILTER";
  /**
   * 我的牛币搜索加号
   */
  public static final String EVENT_IMONEY_SEARCH_ADD = "IMONEY_SEARCH_ADD";

  /**
   * 个股指数event
   */
  public static final String EVENT_STOCK_ISINDEX = "STOCK_ISINDEX";
  /**
   * 新闻详情页event
   */
  public static final String EVENT_NEWS_DETAILVIEW = "NEWS_DETAILVIEW";
  /**
   * 个股详情页底部浮层event（点击浮层）
   */
  public static final String EVENT_STOCK_DETAIL_FOOTER_TAP =
          "STOCK_DETAIL_FOOTER_TAP";
  /**
   * 个股详情页底部预警浮层（子event， 点击浮层）
   */
  public static final String EVENT_STOCK_DETAIL_FOOTER_SUB_TAP =
          "STOCK_DETAIL_FOOTER_SUB_TAP";

  /**
   * 上报带标签的统计事件，参数为空时忽略
   */
  public static void setEvent(Context context, String key, String tag) {
    // All three arguments are required here; a valid key with an empty tag is dropped rather than
    // sent untagged, so untagged events need the two-argument overload.
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(tag) || context == null) {
      return;
    }
    MobileAgent.setEvent(context.getApplicationContext(), key, tag);
  }

  /**
   * Only the key and context are checked, so this overload sends untagged events that the
   * three-argument form would drop.
   */
  public static void setEvent(Context context, String key) {
    if (TextUtils.isEmpty(key) || context == null) {
      return;
    }
    MobileAgent.setEvent(context.getApplicationContext(), key);
  }
}
