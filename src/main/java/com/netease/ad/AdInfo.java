/*
 * Wraps one AdItem from the ad server and exposes it to the host app. Getters read fields straight
 * from the item. The event methods (show, click, download, gif start, video start and end) count
 * each event in the AdCounter singleton and pass monitor URLs to MMATracking. The style is copied
 * from the item at construction but can be overridden later, and getVideoReq branches on that
 * copy. Image and video fetches go to ImageManager with a listener supplied by the caller, and the
 * static toAdInfo and toAdInfoList methods rebuild instances from JSON such as the text getJSON
 * returns, giving null instead of throwing on bad input.
 */
package com.netease.ad;

import com.netease.ad.document.AdAction;
import com.netease.ad.document.AdCounter;
import com.netease.ad.document.AdItem;
import com.netease.ad.document.ImageManager;
import com.netease.ad.document.MMATracking;
import com.netease.ad.listener.RequestImageListener;
import com.netease.ad.listener.RequestVideoListener;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.DeviceInfo;
import com.netease.ad.tool.Tools;
import com.netease.ad.util.AdUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdInfo<br>
 * 广告类
 */
public class AdInfo {

    /**
     * 无效的广告组index
     */
    public static final int INDEX_INVALID = -2;

    /**
     * 获得随机广告组index
     */
    public static final int INDEX_RANDOM = -1;


    /**
     * banner style : 图文banner类型, 无任何数据要求
     */
    public static final int STYLE_BANNER_TEXT = 0;

    /**
     * banner style : 图片banner类型, AdApi.getImgURL()必须是一张图片的Url
     */
    public static final int STYLE_BANNER_PIC = 1;

    /**
     * banner style : 图片全屏类型, AdApi.getImgURL()必须是一张图片的Url
     */
    public static final int STYLE_FULL_SCREEN = 2;

    /**
     * banner style : 图片banner类型, AdApi.getImgURL()必须是一张图片的Url，并且有一部分在ImgUrlList里面
     */
    public static final int STYLE_BLOCK_PIC = 3;


    /**
     * Created on the first onClick(true) and reused for every later click on this ad.
     */
    AdAction action = null;

    /**
     * 开屏视频广告的视频URL
     */
    public String getVideoURL() {
        return adItem.getVideoURL();
    }

    /**
     * 获取广告分类
     */
    public String getCategory() {
        return adItem.getCategory();
    }

    /**
     * Set once in the constructor and read by nearly every getter; a null item throws in the
     * constructor because its style is read there.
     */
    private AdItem adItem = null;
    /**
     * Starts as the item's style but can diverge after setStyle; getStyle and getVideoReq use this
     * copy, while getHtml checks the item's own style.
     */
    private int style;

    /**
     * 获取广告的类型
     */
    public int getStyle() {
        return style;
    }

    /**
     * 设置广告的类型
     */
    public void setStyle(int stl) {
        style = stl;
    }

    /**
     * 基于AdItem的构造函数
     */
    public AdInfo(AdItem item) {
        adItem = item;
        setStyle(item.getStyle());
    }

    /**
     * 获取开屏广告的图片Url
     *
     * @return 图片Url
     */
    public String getResUrl() {
        return adItem.getImgURL();
    }

    /**
     * 获取开屏广告的所有图片Url
     *
     * @return 图片Url
     */
    public String[] getAllResUrls() {
        return adItem.getAllImageUrl();
    }

    /**
     * 获取开屏广告在定制控件中的展示时间
     *
     * @return 展示时间
     */
    public long getShowMills() {
        // Show time arrives as seconds in a string and becomes milliseconds, so "3.5" gives 3500;
        // the cast drops any fraction of a millisecond.
        long showMills = (long) (Float.parseFloat(adItem.getShowTime()) * 1000);
        // Values of 10 ms or less, including zero and negatives, fall back to 2000 ms; for example
        // "0.005" gives 5 and is replaced.
        if (showMills <= 10) {
            AppLog.w("AdSpashActivity show mills error, showMills:" + showMills);
            showMills = 2000;
        }
        return showMills;
    }

    /**
     * 获取广告图片的URL
     *
     * @return 图片地址
     */
    public String getImgUrl() {
        return adItem.getImgURL();
    }

    /**
     * 获取广告图片的多个URL，按顺序排序
     *
     * @return 图片地址
     */
    public String[] getAllImgUrls() {
        return adItem.getAllImageUrl();
    }


    /**
     * 获取广告点击后的响应动作
     *
     * @return 广告动作(包括打开网页、打电话、下载应用等等)
     */
    public int getActionType() {
        return adItem.getAction();
    }

    /**
     * 获取此广告的AdItem
     *
     * @return AdItem
     */
    public AdItem getAdItem() {
        return adItem;
    }

    /**
     * 获取内部广告Id
     *
     * @return 内部广告Id
     */
    public String getId() {
        return adItem.getId();
    }

    /**
     * 获取广告的链接，如果没有链接则返回null
     *
     * @return 广告链接
     */
    public String getActionUrl() {
        // Same lookup as getActionParam("link_url"); a value that is not a string comes back
        // through its toString.
        Object url = adItem.getActionParams().get("link_url");
        return url != null ? url.toString() : null;
    }

    /**
     * 获取广告参数的取值
     *
     * @param key 参数的Key
     * @return 参数的取值 <br>
     * 如果参数不存在则返回null
     */
    public String getActionParam(String key) {
        Object val = adItem.getActionParams().get(key);
        return val != null ? val.toString() : null;
    }

    /**
     * 将广告内容转换为Json<br>
     * 可以将Json保存起来，在使用的时候再转换回Json
     *
     * @return Json形式的广告内容
     */
    public String getJSON() {
        return AdUtil.toJson(adItem);
    }

    /**
     * 获得文字描述
     */
    @Deprecated
    public String getDesc() {
        return adItem.getMainTitle();
    }

    /**
     * 获得主标题
     *
     * @return 主标题
     */
    public String getMainTitle() {
        return adItem.getMainTitle();
    }

    /**
     * 获得副标题
     *
     * @return 副标题
     */
    public String getSubTitle() {
        return adItem.getSubTitle();
    }

    /**
     * 获得广告内容
     *
     * @return 广告内容
     */
    public String getContent() {
        return adItem.getContent();
    }

    /**
     * 获得下载链接
     *
     * @return 下载链接
     */
    public String getDownloadUrl() {
        return Tools.getString(adItem.getDownloadUrl());
    }

    /**
     * 获得Gif广告链接
     *
     * @return Gif链接
     */
    public String getGifUrl() {
        return Tools.getString(adItem.getGifUrl());
    }

    /**
     * @return 广告类型, 视频or普通
     */
    public int getAdType() {
        return adItem.getAdType();
    }

    /**
     * 视频播放开始的时候调用
     */
    public void OnPlayStart() {
        // The EASY monitor always gets the start URLs. The item's own monitor is then fired, as an
        // MMA exposure when it equals MMAMonitor and through doOthers otherwise.
        MMATracking.doOthers(MMATracking.EASYMonitor, adItem.getVideoMonitor(AdItem.START_EASY_MONITOR));
        String monitor = adItem.getMonitor();
        if (monitor.equals(MMATracking.MMAMonitor)) {
            MMATracking.OnExpose(monitor, adItem.getVideoMonitor(AdItem.START_THIRD_MONITOR));
        } else {
            MMATracking.doOthers(monitor, adItem.getVideoMonitor(AdItem.START_THIRD_MONITOR));
        }

    }

    /**
     * 视频播放结束的时候调用
     */
    public void OnPlayEnd() {
        // Mirrors OnPlayStart but uses the END_* monitor keys.
        MMATracking.doOthers(MMATracking.EASYMonitor, adItem.getVideoMonitor(AdItem.END_EASY_MONITOR));
        String monitor = adItem.getMonitor();
        if (monitor.equals(MMATracking.MMAMonitor)) {
            MMATracking.OnExpose(monitor, adItem.getVideoMonitor(AdItem.END_THIRD_MONITOR));
        } else {
            MMATracking.doOthers(monitor, adItem.getVideoMonitor(AdItem.END_THIRD_MONITOR));
        }

    }

    /**
     * 广告被点击事件<br>
     * 广告被点击后执行该函数进行统计和跳转行为等等
     *
     * @param act 是否执行广告点击的响应动作
     */
    public void onClick(boolean act) {
        // With act true the click is handed to AdAction.doAction; with false only a local click
        // event is counted. In both cases the click monitor below is notified afterwards.
        if (act) {
            if (action == null) {
                action = new AdAction(adItem);
            }
            action.doAction(null);
        } else {
            // Recorded under the ad id and flight id with CLICK_INDEX; the act=true branch adds no
            // count here.
            AdCounter.getInstance().AddEvent(adItem.getId(), adItem.getFlightId(), AdCounter.CLICK_INDEX);
        }

        MMATracking.OnClick(adItem.getMonitor(), adItem.getMonitorClickUrl());
    }

    /**
     * 广告被展示事件<br>
     * 广告被展示后需要调用改函数统计
     */
    public void addShow() {
        // Records a local show event and an MMA exposure; each call counts again, so call it once
        // per real display.
        AdCounter.getInstance().AddEvent(adItem.getId(), adItem.getFlightId(), AdCounter.SHOW_INDEX);
        MMATracking.OnExpose(adItem.getMonitor(), adItem.getMonitorShowUrl());
    }

    /**
     * 广告资源被下载事件<br>
     * 广告被下载后调用该函数，以免被重复下载
     */
    public void onDownload() {
        // Recorded under DOWNLOAD_INDEX for this ad id and flight id.
        AdCounter.getInstance().AddEvent(adItem.getId(), adItem.getFlightId(), AdCounter.DOWNLOAD_INDEX);
    }

    /**
     * 关联的gif首次播放执行该函数统计
     */
    public void onGifPlayStart() {

        // Recorded under STARTP_INDEX for this ad id and flight id.
        AdCounter.getInstance().AddEvent(adItem.getId(), adItem.getFlightId(), AdCounter.STARTP_INDEX);

    }

    /**
     * 获得形如&lt;img&gt;元素的HTML格式文本<br>
     * 广告style为4时返回&lt;a&gt;元素的HTML格式文本
     *
     * @return 返回HTML文本
     */
    @Deprecated
    public String getHtml() {

        // Registers the item with Js4Ad before building markup that calls JSAD.onclick with this
        // ad's id.
        Js4Ad.putAdItem(adItem);
        StringBuffer html = new StringBuffer();

        // Text-style items become an anchor whose text is the main title; every other style
        // becomes an img tag pointing at the image URL.
        if (adItem.getStyle() == AdItem.STYLE_TEXT) {

            html.append("<a href=\"javascript:void(0)\"");

            try {
                // The converted main title becomes the anchor text. If the conversion throws, the
                // returned HTML is just the unclosed
                // opening of the anchor tag.
                String title = new String(adItem.getMainTitle().getBytes("utf-8"),
                        "utf-8");
                // The id goes inside single quotes, so id 42 yields
                // onClick="javascript:JSAD.onclick('42')".
                html.append(" onClick=\"javascript:JSAD.onclick('" + adItem.getId() + "')\">" + title + "</a>");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            html.append("<img src=\"");
            html.append(adItem.getImgURL()
                    + "\" onClick=\"javascript:JSAD.onclick('" + adItem.getId()
                    + "')\" />");
        }

        return html.toString();
    }


    /**
     * 请求此广告的图片
     *
     * @param listener 下载监听
     * @param bPrior   是否采用主色调优先策略
     */
    public void getImgReqEx(RequestImageListener listener, boolean bPrior) {
        ImageManager.getImageEx(getImgUrl(), listener, bPrior);
    }


    /**
     * 请求此广告的图片
     *
     * @param listener 下载监听
     */
    public void getImgReq(RequestImageListener listener) {
        ImageManager.getImage(getImgUrl(), listener);
    }

    /**
     * 请求此广告的视频，<br>
     * 根据广告style(12或13)选择视频地址
     *
     * @param listener 下载监听
     */
    public void getVideoReq(RequestVideoListener listener) {
        // Uses the stored style, which may differ from the item's after setStyle; for styles other
        // than STYLE_VIDEO and STYLE_VIDEO_INFO this method makes no request and does not call the
        // listener.
        int adStyle = getStyle();
        if (adStyle == AdItem.STYLE_VIDEO) {
            String videoUrl = getImgUrl(); // 获取默认视频url

            // Only for the android agent, a non-empty second entry in the URL list replaces the
            // default; for example [a.mp4, b.mp4] requests b.mp4, while a one-entry list keeps the
            // default.
            if (DeviceInfo.getAgentType().equals("android")) {
                String[] videoUrls = adItem.getAllImageUrl(); //获取所有视频url
                if (videoUrls.length >= 2) { //如果有两个url，默认使用第二个
                    String phoneUrl = videoUrls[1];
                    if (phoneUrl.length() > 0) {
                        AppLog.i("phone use the second video url");
                        videoUrl = phoneUrl;
                    }
                }
            }
            ImageManager.getImage(videoUrl, listener);

        } else if (adStyle == AdItem.STYLE_VIDEO_INFO) {
            // Video-info ads take the dedicated video URL instead of the image URL list.
            ImageManager.getImage(getVideoURL(), listener);
        }
    }

    /**
     * 获取广告过期时间
     */
    public Date getExpireTime() {
        Date ExpireDate = null;

        // Read as epoch milliseconds for Date; zero or negative means no expiry time, and null is
        // returned.
        long ltime = adItem.getExpireTime();

        if (ltime > 0) {
            // The formatter only serves the log line and does not affect the returned Date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            ExpireDate = new Date(ltime);
            AppLog.i("AD ID:" + getId() + ".Maintitle : " + getMainTitle() + ".ExpireTime date:" + sdf.format(ExpireDate));
        } else {
            AppLog.w("getExpireTime ltime is 0.");
        }
        return ExpireDate;
    }

    /**
     * 将JSONObject转换成AdInfo
     */
    public static AdInfo toAdInfo(JSONObject json) {
        // A null argument, or any exception from AdUtil.fromJSON or the constructor, ends in null;
        // exceptions are also logged.
        try {
            if (json != null) {
                AdItem item = AdUtil.fromJSON(json);
                return new AdInfo(item);
            }
        } catch (Exception e) {
            AppLog.e("toAdInfo JSONObject exception.", e);
        }
        return null;
    }

    /**
     * Parses the text and then delegates, so null text, malformed JSON and failed conversion all
     * return null.
     */
    public static AdInfo toAdInfo(String json) {
        try {
            if (json != null) {
                return toAdInfo(new JSONObject(json));
            }
        } catch (Exception e) {
            AppLog.e("toAdInfo String exception.", e);
        }
        return null;
    }

    /**
     * 将json的array转换成List<AdInfo>
     */
    public static List<AdInfo> toAdInfoList(JSONArray jsonAdInfos) {
        List<AdInfo> infoList = null;
        try {
            // A null or empty array gives null, not an empty list. Entries that fail to convert
            // are skipped, so the list can be shorter than the array or even empty.
            if (jsonAdInfos != null && jsonAdInfos.length() != 0) {
                infoList = new ArrayList<AdInfo>();
                for (int i = 0; i < jsonAdInfos.length(); i++) {
                    // Each element is read as text and parsed again through toAdInfo(String).
                    AdInfo item = toAdInfo(jsonAdInfos.getString(i));
                    if (item != null) {
                        infoList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception throws away the entries built so far and returns null.
            AppLog.e("toAdInfoList JSONArray list exception.", e);
            infoList = null;
        }

        return infoList;
    }

    public static List<AdInfo> toAdInfoList(String jsonAdInfos) {
        List<AdInfo> infoList = null;
        try {
            // Null or malformed text throws here and so ends as null.
            JSONArray jsonArray = new JSONArray(jsonAdInfos);

            infoList = toAdInfoList(jsonArray);
        } catch (Exception e) {
            AppLog.e("toAdInfoList String to list exception.", e);
            infoList = null;
        }

        return infoList;
    }


}
