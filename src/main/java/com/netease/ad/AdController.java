/*
 * Fetches ad items for one category and location and serves them from an in-memory cache. init
 * stores the request params, which must contain non-empty 'category' and 'location', takes a
 * RollsItem for that pair and can post loadAd on the main-looper handler. loadAd starts a
 * GetAdItemRequester, which reports back through OnAdRequestComplete. A successful item response
 * refills the cache, sets the reload interval, initialises the RollsItem and notifies the
 * AdUpdateListner; error, null and "not yet time" (-2) results notify it as well. getAdItem picks
 * an item and, once the interval has passed or invalidLoadTime was called, schedules a reload.
 * init must run before any response arrives, because parsing uses rollsItem; destroy stops the
 * loop and unregisters from AdManager.
 */
package com.netease.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.ad.document.AdItem;
import com.netease.ad.listener.AdUpdateListner;
import com.netease.ad.net.GetAdItemRequester;
import com.netease.ad.net.IAdResponseListener;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetAdItemResponse;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.Tools;
import com.netease.ad.util.AdRollsCtrl;
import com.netease.ad.util.RollsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AdController implements IAdResponseListener
{
    /** spot type广告保存标识 */
    protected static final String DATA_SPOT_AD = "spotad";
    /** 本地广告数据保存标识 */
    protected static final String LOCAL_AD_PREFERENCES = "netease_local_ad";

    /** 广告主动更新监听器 */
    AdUpdateListner adUpdateListener;

    /** 请求时所填参数 */
    protected HashMap<String, String> params = new HashMap<String, String>();

    /** 请求返回的转圈结果 */
    protected int mReqResult = -1;

    /** 私有协议转圈 */
    protected int rolls_cnt = 0;

    /** 缓存策略的广告 */
    protected List<AdItem> cache = new ArrayList<AdItem>();

    /**
     * Bound to the main looper, so both the initial load and every scheduled reload run loadAd on
     * the main thread.
     */
    protected Handler handler = null;

    /** 默认频率10分钟 */
    private final long DEFAULT_TIME = 600 * 1000;
    /** 广告请求循环 */
    private boolean loop = true;

    /** 使用广告返回下次更新时间控制每次取缓存隔多久在重新发请求 */
    private long intervalTime = DEFAULT_TIME;
    /** 线程中上次取缓存的时间 */
    private long lastLoadTime = 0;
    private Random rand = new Random();

    /**
     * Set by invalidLoadTime; the next reload check clears the cache and reloads without waiting
     * for the interval, but only if a load time is recorded and no request is running.
     */
    private boolean mInvalidLoadTime = false;
    /** 同步对象 */
    private Object syncObj = new Object();

    protected RollsItem rollsItem = null;

    AdController()
    {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void OnAdRequestComplete(AdResponse response)
    {
        // Clearing the requester first lets getAdItem schedule reloads again, and tells destroy
        // there is nothing to cancel.
        requester = null;
        if (response != null)
        {
            AppLog.d("AdController OnAdRequestComplete in category:"
                    + params.get("category") + ".location:"
                    + params.get("location"));
            mReqResult = response.iResult;
            if (response.iResult >= 0)
            {
                if (response.getType() == AdResponse.TYPE_AD_ITEM)
                {
                    synchronized (syncObj)
                    {
                        parseAdResponce((GetAdItemResponse) response);
                    }
                    if (adUpdateListener != null)
                    {
                        adUpdateListener.onAdUpdate(this);
                    }
                }
            }
            else if (response.iResult == -2)
            { // 时间未到
                handler.removeCallbacks(mLoadAdRunnable);
                if (adUpdateListener != null)
                {
                    adUpdateListener.onAdUpdate(this);
                }
                if (loop)
                {
                    handler.postDelayed(mLoadAdRunnable, 5 * 1000);
                }
            }
            else
            {
                if (adUpdateListener != null)
                {
                    adUpdateListener.onAdUpdate(this);
                }
            }
        }
        else
        {
            // A null response is recorded as -4 so that getReqResult can tell it apart from server
            // result codes.
            mReqResult = -4;
            if (adUpdateListener != null)
            {
                adUpdateListener.onAdUpdate(this);
            }
        }
    }

    protected void parseAdResponce(GetAdItemResponse response)
    {
        // uptimeMillis does not advance during deep sleep, so the interval counts only awake time
        // since this response was parsed.
        lastLoadTime = SystemClock.uptimeMillis();
        if (response.getNextTime() > 0)
        {
            // Example: a nextTime of 300 gives 300000 ms; zero or a negative value falls back to
            // the ten-minute default.
            intervalTime = response.getNextTime() * 1000L;// 这的单位是秒。
        }
        else
        {
            intervalTime = DEFAULT_TIME;
        }
        AdItem[] adItems = response.getAdItem();
        rolls_cnt = response.getRollsCnt();
        // The cache is replaced, not merged, so a null or empty item array leaves it empty and
        // getAdItem returns null until the next successful load.
        cache.clear();
        if (adItems != null)
        {
            if (adItems.length > 0)
            {
                for (AdItem item : adItems)
                {
                    cache.add(item);
                }
            }
        }
        rollsItem.init(cache, response.getAdHash(), rolls_cnt);
    }

    public AdUpdateListner getAdUpdateListener()
    {
        return adUpdateListener;
    }

    public void setAdUpdateListener(AdUpdateListner adUpdateListener)
    {
        this.adUpdateListener = adUpdateListener;
    }

    /**
     * 初始化信息
     */
    public void init(HashMap<String, String> params, boolean loadImmediately)
    {
        // A lastLoadTime of 0 turns off the reload check in getAdItem until the first response is
        // parsed.
        lastLoadTime = 0;
        loop = true;
        this.params.clear();
        this.params.putAll(params);
        cache.clear();
        String category = params.get("category");
        String location = params.get("location");
        // These checks run after params and cache have already been replaced, so a failed init
        // leaves the controller with the new params and an empty cache.
        if (Tools.isEmpty(category))
        {
            throw new RuntimeException("params must contain 'category'");
        }
        if (Tools.isEmpty(location))
        {
            throw new RuntimeException("params must contain 'location'");
        }
        // destroy later hands this same RollsItem back to AdRollsCtrl.remove.
        rollsItem = AdRollsCtrl.getRolls(category, location);
        if (loadImmediately)
        {
            // The load is posted rather than called directly, so the request starts on the main
            // looper after init has returned.
            handler.post(new Runnable()
            {

                @Override
                public void run()
                {

                    loadAd();
                }
            });
        }
    }

    public void init(HashMap<String, String> params)
    {
        init(params, true);
    }

    /***
     * 转圈结果
     */
    public int getReqResult()
    {
        return mReqResult;
    }

    public AdInfo getAd()
    {
        return getAd(null);
    }

    public AdInfo getAd(String location)
    {
        return getAd(location, -2);
    }

    /**
     * 获取广告数据内容的接口，location为null时代表location不限。
     * @param location
     * @param pos 一个请求里面可能有多个广告，pos为-2时按照概率获取，-1时随机位置，否则固定位置
     */
    public AdInfo getAd(String location, int pos)
    {
        // pos -2 means a rate-based pick; no category filter is applied in this overload.
        AdItem item = getAdItem(location, pos, null);
        return item == null ? null : new AdInfo(item);
    }

    public AdInfo getAd(String category, String location)
    {
        return getAd(category, location, -2);
    }

    public AdInfo getAd(String category, String location, int pos)
    {
        AdItem item;
        synchronized (syncObj)
        {
            item = getAdItem(location, pos, category);
        }
        return item == null ? null : new AdInfo(item);
    }

    public List<AdItem> getCache()
    {
        // Returns the live list that parseAdResponce clears and refills, not a copy.
        return cache;
    }

    /**
     * 
     * @param location
     * @param pos -2则按照概率获取广告，-1则随机位置，其余获取固定位置广告，>=size则对size取余
     */
    protected AdItem getAdItem(String location, int pos, String category)
    {
        // 如果有请求，则不能再请求了。检测重新刷新时间
        if (requester == null && intervalTime != 0 && lastLoadTime != 0)
        {
            long t = SystemClock.uptimeMillis() - lastLoadTime;
            if (mInvalidLoadTime || t >= intervalTime)
            {
                AppLog.w("Ad is reloaded category:" + params.get("category")
                        + ".location:" + params.get("location"));
                if (mInvalidLoadTime)
                {
                    cache.clear();
                    mInvalidLoadTime = false;
                }
                handler.removeCallbacks(mLoadAdRunnable);
                if (loop)
                {
                    handler.post(mLoadAdRunnable);
                }
            }
        }
        // Directly after an invalidation the cache was just cleared, so the call returns null
        // while the reload is in flight.
        if (cache.size() == 0)
        {
            AppLog.w("getAdItem cache.size() is 0  category:"
                    + params.get("category"));
            return null;
        }
        List<AdItem> adList = new ArrayList<AdItem>();
        // A null filter value is ignored, but an empty location string together with a category is
        // still compared against each item's location.
        if (TextUtils.isEmpty(location) && Tools.isEmpty(category))
        {// 等于null代表不限制location
            adList.addAll(cache);
        }
        else
        {
            for (AdItem item : cache)
            {
                boolean matches = true;
                // 由category和location筛选广告
                if (category != null && !category.equals(item.getCategory()))
                {
                    matches = false;
                }
                if (location != null && !location.equals(item.getLocation()))
                {
                    matches = false;
                }
                if (matches)
                {
                    adList.add(item);
                }
            }
        }
        int s = adList.size();
        if (s == 0)
        {
            AppLog.w("getAdItem adList.size() is 0 category:"
                    + params.get("category"));
            return null;
        }
        else
        {
            if (rolls_cnt > 0)
            {
                // In rolling mode the filtered list is used only to check that something matched;
                // the returned item comes from rollsItem and ignores pos and the filters.
                return rollsItem.getLoopItem();
            }
            else
            {
                if (pos == -2)
                {// 概率取广告
                    // Example: with p = 40 and rates 30, 50, 20, the first step gives 10, which is
                    // still above 0, and the second gives -40, so the second item is chosen. If
                    // the rates add up to less than p, for example 30 and 20 with p = 60, nothing
                    // is returned.
                    int p = rand.nextInt(100);
                    AdItem item;
                    for (int i = 0; i < s; i++)
                    {
                        item = adList.get(i);
                        p = (int) (p - item.getRate());
                        if (p <= 0)
                        {
                            return item;
                        }
                    }
                    AppLog.w("getAdItem last return null.");
                    return null;
                }
                else
                {// 固定位置
                    if (pos == -1)
                    {
                        pos = rand.nextInt(s);
                    }
                    // Example: with s = 3, a pos of 7 becomes 1; a negative pos other than -1 or
                    // -2, such as -5, is clamped to 0 on the next line.
                    if (pos >= s)
                    {
                        pos = pos % s;
                    }
                    pos = Math.min(s - 1, Math.max(0, pos));
                    AdItem item = adList.get(pos);
                    // The index is stored on the shared cached item itself, so a later pick
                    // overwrites it.
                    item.setIndex(pos);
                    return item;
                }
            }
        }
    }

    public void destroy()
    {
        // With loop false, loadAd does nothing and neither the -2 retry nor the interval reload is
        // posted again.
        loop = false;
        lastLoadTime = 0;
        handler.removeCallbacks(mLoadAdRunnable);
        if (requester != null)
        {
            requester.cancel(true);// 取消正在加载中的广告
        }
        params.clear();
        synchronized (syncObj)
        {
            cache.clear();
            if (rollsItem != null)
            {
                AdRollsCtrl.remove(rollsItem);
            }
        }
        AdManager.getInstance().removeController(this);
    }

    /**
     * A single shared instance, so removeCallbacks can drop a pending reload before a new one is
     * posted.
     */
    protected Runnable mLoadAdRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            loadAd();
        }
    };

    /**
     * Not null while a request is in flight; OnAdRequestComplete resets it to null.
     */
    GetAdItemRequester requester = null;

    /**加载广告*/
    protected void loadAd()
    {
        AppLog.i("AdController loadAd in category:" + params.get("category")
                + " location:" + params.get("location"));
        if (loop)
        {
            // Any earlier request is cancelled so that at most one request is started per
            // controller.
            if (requester != null)
            {
                requester.cancel(true);// 取消正在加载中的广告
            }
            requester = new GetAdItemRequester(params);
            AppLog.d("AdController before startRequest!");
            requester.StartRequest(this);
        }
    }

    public void invalidLoadTime()
    {
        this.mInvalidLoadTime = true;
    }

    /**
     * Blanks the spot-ad string in AdManager's preferences and removes every key from the local-ad
     * preferences file. apply writes in the background and commit writes synchronously; any
     * exception, for example from a missing context, is swallowed.
     */
    public static void clearlocalAd()
    {

        try
        {
            SharedPreferences sp = AdManager.getInstance().getContent()
                    .getSharedPreferences(AdManager.PREFERENCES_PATH, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(AdController.DATA_SPOT_AD, "");
            edit.apply();


            SharedPreferences sharePre = AdManager.getInstance().getContent()
                    .getSharedPreferences(LOCAL_AD_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editPre = sharePre.edit();
            editPre.clear();
            editPre.commit();
        }
        catch (Exception e)
        {
        }
    }

    public boolean paramsEqual(HashMap<String, String> params)
    {
        // Compares entry by entry with the stored copy of the params; a null argument returns
        // false.
        return params != null ? this.params.equals(params) : false;
    }

}
