/*
 * Holds one ad's data: display style, titles, image, GIF and video URLs, tracking URLs, click
 * action code with a parameter table, expiry, loop count and show count. It also serves as an
 * image callback. When the loader delivers a GifFrame, the item keeps it for getGifFrame and
 * passes it on to the listener set through setImageListener, if there is one. Two items are
 * identified as the same ad by the "flightId_id" string from toUID, which equal compares against.
 */
package com.netease.ad.document;

import com.netease.ad.listener.RequestImageListener;
import com.netease.ad.pic.tool.GifFrame;

import java.util.Hashtable;

public class AdItem implements RequestImageListener {
    /**
     * Sentinel index values; a new item starts with INDEX_RANDOM until setIndex changes it.
     */
    public static final int INDEX_INVALID = -2;
    public static final int INDEX_RANDOM = -1;

    public static final int DEFAULT_SHOW_TIME = 0;

    /**
     * Values for style; the numbering skips from 4 to 12.
     */
    public static final int STYLE_BANNER_TEXT_ICON = 0;// 文字链接+小图标
    public static final int STYLE_BANNER_PIC = 1;        // 普通 banner
    public static final int STYLE_FULL_SCREEN = 2;        // 全屏
    public static final int STYLE_BLOCK_PIC = 3;        // 图片块广告
    public static final int STYLE_TEXT = 4;             // 文字
    public static final int STYLE_VIDEO = 12;   // 视频广告
    public static final int STYLE_VIDEO_INFO = 13; //视频列表
    public static final int STYLE_EMPTY_AD = 14;        // 没有填充物

    /**
     * Slot positions 0 to 3 in the video monitor array, used by getVideoMonitor and
     * setVideoMonitor to bounds-check pos.
     */
    public static int START_EASY_MONITOR = 0;
    public static int START_THIRD_MONITOR = 1;
    public static int END_EASY_MONITOR = 2;
    public static int END_THIRD_MONITOR = 3;

    /**
     * Values for adType; new items default to AD_COMMON_TYPE.
     */
    public static final int AD_COMMON_TYPE = 0;
    public static final int AD_RECOMMEND_TYPE = 1;
    public static final int AD_RECOMMENDFULL_TYPE = 2;

    /**
     * Values for action, which starts at 0 and so matches none of these until setAction is called.
     */
    public static final int ACTION_OPEN_URL = 1;
    public static final int ACTION_DOWNLOAD = 2;
    public static final int ACTION_SEND_SMS = 3;
    public static final int ACTION_SEND_EMAIL = 4;
    public static final int ACTION_DIAL = 5;
    public static final int ACTION_SHOW_IMAGE = 6;
    public static final int ACTION_OPEN_VIDEO = 7;
    public static final int ACTION_OPEN_AUDIO = 8;
    public static final int ACTION_CUSTOM = 9;

    private int adLoc;
    private int showNum;
    private int style;
    private String title1;
    private String title2;
    private String imgURL;
    private GifFrame frame = null;
    private String showTime = null;
    private String id = null;
    private String flightId;
    float rate;
    private String category;
    private String location;
    private String[] allImageUrl;
    private float imgScale = 1.0f;
    private int index = INDEX_RANDOM;

    //VideoSlot
    private String videoURL = "";
    /**
     * Stays null until the first setVideoMonitor call allocates four slots, one per monitor
     * constant.
     */
    private String[] videoMonitorURL = null;
    private String downloadUrl = "";

    //GifImg
    private String gifUrl = "";
    private long adExpireTime = 0;
    private int loop_time = 0;
    private int adType = AD_COMMON_TYPE;
    /**
     * setLoopTime writes the same value here as into loop_time.
     */
    public int lp_back = 0;
    private int action = 0;
    /**
     * New items are flagged true until setNewItem changes it.
     */
    private boolean newItem = true;

    private String content;
    private String monitor;
    private String monitorShowUrl;
    private String monitorClickUrl;

    /**
     * Optional; when it is null, received frames are only stored.
     */
    private RequestImageListener listener;

    public AdItem() {
        super();
    }

    @Override
    public void onRecievedImage(GifFrame frame) {
        this.frame = frame;
        if (listener != null) {
            listener.onRecievedImage(this.frame);
        }
    }


    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }


    public int getLoopTime() {
        return loop_time;
    }

    /**
     * Both loop_time and the public lp_back get the passed value.
     */
    public void setLoopTime(int loop_time) {
        this.loop_time = loop_time;
        lp_back = this.loop_time;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    /**
     * Returns null when no slot array exists yet, when pos is outside 0 to 3, or when that slot
     * was never set.
     */
    public String getVideoMonitor(int pos) {
        if (videoMonitorURL != null && pos >= START_EASY_MONITOR && pos <= END_THIRD_MONITOR)
            return videoMonitorURL[pos];
        return null;
    }

    /**
     * Allocates the four-slot array on the first call even if pos turns out to be out of range;
     * such a pos is then ignored.
     */
    public void setVideoMonitor(int pos, String videoMonitorURL) {
        try {
            if (this.videoMonitorURL == null) {
                this.videoMonitorURL = new String[4];
            }

            if (pos >= START_EASY_MONITOR && pos <= END_THIRD_MONITOR)
                this.videoMonitorURL[pos] = videoMonitorURL;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getExpireTime() {
        return adExpireTime;
    }

    public void setExpireTime(long expire) {
        this.adExpireTime = expire;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdLoc() {
        return adLoc;
    }

    public void setAdLoc(int adLoc) {
        this.adLoc = adLoc;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int indx) {
        index = indx;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String msg) {
        content = msg;
    }

    public String getMonitor() {
        return monitor;
    }

    public void setMonitor(String monitor) {
        this.monitor = monitor;
    }

    public String getMonitorShowUrl() {
        return monitorShowUrl;
    }

    public void setMonitorShowUrl(String url) {
        monitorShowUrl = url;
    }

    public String getMonitorClickUrl() {
        return monitorClickUrl;
    }

    public void setMonitorClickUrl(String url) {
        monitorClickUrl = url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String cate) {
        category = cate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String loc) {
        location = loc;
    }

    /**
     * Returns the stored array itself, so changes to it are visible through this item.
     */
    public String[] getAllImageUrl() {
        return allImageUrl;
    }

    public void setAllImageUrl(String[] allUrl) {
        allImageUrl = allUrl;
    }

    public void setImgScale(float imgScale) {
        this.imgScale = imgScale;
    }

    public String getFlightId() {
        return flightId;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }


    public float getRate() {
        return rate;
    }

    public void setRate(float d) {
        rate = d;
    }


    public void setImageListener(RequestImageListener listener) {
        this.listener = listener;
    }

    public GifFrame getGifFrame() {
        return frame;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * getTitle1 delegates here, and getTitle2 delegates to getSubTitle.
     */
    public String getMainTitle() {
        return title1;
    }

    public String getTitle1() {
        return getMainTitle();
    }

    public String getTitle2() {
        return getSubTitle();
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getSubTitle() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAction() {
        return action;
    }

    /**
     * Returned directly by getActionParams for callers to fill or read; as a Hashtable it throws
     * NullPointerException on null keys or values.
     */
    Hashtable<String, Object> actionParams = new Hashtable<String, Object>();

    public Hashtable<String, Object> getActionParams() {
        return actionParams;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public void setNewItem(boolean b) {
        newItem = b;
    }

    /**
     * Example: flightId "f1" and id "42" give "f1_42"; a null field appears as the text "null".
     */
    public String toUID() {
        return new String(flightId + "_" + id);
    }

    /**
     * uid must be non-null because equals is called on it, not on the computed UID.
     */
    public boolean equal(String uid) {
        String uid1 = toUID();
        return uid.equals(uid1);
    }
}
