/*
 * Keeps, for one category and location pair, a rotation cycle that hands out one ad per call. init
 * splits the supplied ads into loop ads (positive loop time) and cpm ads, and builds an order of
 * loop ad UIDs that starts at a random ad. getLoopItem walks that order with an index and, once
 * the order is used up, falls back to a rate-weighted random cpm ad; it restarts the index when it
 * reaches rolls_cnt. The order, the index and the last hash are saved to preferences and restored
 * by load in the constructor, so the cycle survives restarts, but the ad caches stay empty until
 * init runs.
 */
package com.netease.ad.util;

import com.netease.ad.document.AdConfig;
import com.netease.ad.document.AdItem;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 判断AD是否需要轮询，以及在什么时候轮询。
 * 每调用一次getLoopItem计数+1，计数达到rolls_cnt时重新开始；先按顺序从loop广告中取，loop广告取完后根据rate值从cpm广告里取一个。
 */
public class RollsItem {
    private String category;
    private String location;
    private List<AdItem> loopCache;//loop广告的list
    private List<AdItem> cpmCache;//rate的list
    private List<String> rollList;//loop广告的展示顺序
    private Random rand = new Random();
    /**
     * Preference store name, shared by every slot of the same app id; the per-slot keys below are
     * kept apart by the hash of category plus location.
     */
    private String save_key = "";
    private String ROLL_KEY = "rollList";
    private String LOOP_KEY = "loop_index";
    private String HASH_KEY = "ad_hash";
    /**
     * Length of one cycle in calls; when loop_index reaches it, getLoopItem restarts at 0. It
     * stays 0 until init is called with a positive count.
     */
    protected int rolls_cnt = 0;
    private String AdHash = "";//记住上次的hash判断returned back广告的时候是否需要重新排序
    /**
     * Position in rollList for the next call; it keeps counting past the end of rollList through
     * the cpm part of the cycle.
     */
    private int loop_index = 0;
    protected int loop_ration_sum = 0;//loop广告的rate之和
    protected int loop_cnt = 0;//loop广告的loop次数合计。

    public RollsItem(String category, String location) {
        this.category = category;
        this.location = location;

        // The keys depend on the slot, so different slots write different keys inside the same
        // store.
        String hash = Tools.getMD5(category + location);
        this.save_key = "rolls_items_ad_" + Tools.getMD5(AdConfig.getAppID());
        this.ROLL_KEY = "rollList_" + hash;
        this.LOOP_KEY = "loop_index_" + hash;
        this.HASH_KEY = "ad_hash_" + hash;
        this.loopCache = new ArrayList<AdItem>();
        this.cpmCache = new ArrayList<AdItem>();
        rollList = new ArrayList<String>();
        // load runs last because it reads through the keys set above; it fills rollList,
        // loop_index and AdHash from the previous run.
        load();
    }

    public boolean equal(String category, String location) {
        return this.category.equals(category) && this.location.equals(location);
    }

    public void init(List<AdItem> caches, String hash, int rolls_cnt) {
        // Empty input or a non-positive cycle length leaves all state unchanged, including
        // rolls_cnt.
        if (caches.size() == 0 || rolls_cnt <= 0) {
            AppLog.i("RollsItem init do nothing rn:" + rolls_cnt + ".cachesize:" + caches.size());
            return;
        }
        AppLog.i("RollsItem init hash:" + hash + " .rollCnt:" + rolls_cnt);
        this.rolls_cnt = rolls_cnt;

        boolean update_loop = false;
        // A changed hash means a new ad set, so everything derived from the old set is dropped and
        // the block below refills it. Because AdHash is restored from preferences, an unchanged
        // set keeps its saved order and index across restarts.
        if (!AdHash.equals(hash)) {
            update_loop = true;
            //hash变化了需要重新确认下次的顺序
            AppLog.i("need to rearrange rolls.");
            AdHash = hash;

            loopCache.clear();
            cpmCache.clear();
            rollList.clear();
            loop_index = 0;
            loop_ration_sum = 0;
            loop_cnt = 0;
        }
        // Also reached with an unchanged hash after a restart, when loopCache is empty but the
        // saved rollList is kept; only the caches are refilled then. Example: loop ads with rates
        // 20 and 30 and loop times 2 and 1 give loop_ration_sum 50 and loop_cnt 3.
        if (loopCache.size() == 0) {
            AppLog.i("loopCache is empty!");
            //分开loop和cpm广告，并计算loop广告的总量
            cpmCache.clear();
            loop_ration_sum = 0;
            loop_cnt = 0;

            for (AdItem ai : caches) {
                if (ai.getLoopTime() <= 0) {
                    cpmCache.add(ai);
                } else {
                    loopCache.add(ai);
                    loop_ration_sum += ai.getRate();
                    loop_cnt += ai.getLoopTime();
                }
            }
        }

        // The order is rebuilt only for a new hash or when none exists, and both the order and the
        // index are saved at once.
        if (update_loop || rollList.size() == 0) {
            //重新生成本周期的loop列表和index
            initLoopItem();
            saveRolls();
            saveLoopIndex();
        }
    }

    /**
     * 取出下一个要显示的广告：优先按rollList的顺序取loop广告，否则从cpm广告里随机取一个，可能返回null。
     */
    public AdItem getLoopItem() {
        AdItem ai = null;
        int mx = rollList.size();

        AppLog.i("getLoopItem loopidx:" + loop_index + ".rollsize:" + mx + ".rollcnt:" + rolls_cnt);
        // Checked before the range test. Example: rolls_cnt 5 with 3 roll entries makes indexes 0
        // to 2 serve loop ads, indexes 3 and 4 serve cpm ads, and the next call restarts at 0.
        if (loop_index == rolls_cnt) {
            AppLog.i("one time loop over.");
            doLoopIndex(0);
        }

        if (loop_index >= mx) {//如果当前index已经超过了mx的大小那么只能使用cpm的广告了
            AppLog.i("use cpm loop_index=" + loop_index + ".loop_ration_sum=" + loop_ration_sum);
            doLoopIndex(1);
            //从100% - loop_ration_sum中取到一个随机的ad
            ai = getRandItem(cpmCache, 100 - loop_ration_sum);
        } else {
            String k = rollList.get(loop_index);
            ai = getItemByUID(k);
            // The index advances even when the UID is not found or the ad has the empty style, so
            // that step of the cycle yields null instead of trying another ad.
            doLoopIndex(1);
            if (ai != null) {
                if(ai.getStyle() == AdItem.STYLE_EMPTY_AD){//空白样式
                    AppLog.w("loop item is empty style. titile:"+ai.getMainTitle());
                    ai = null;
                }else{
                    AppLog.i("getloop ad title:" + ai.getMainTitle() + ".loop_time=" + ai.getLoopTime());
                }
            } else {
                AppLog.w("getItemByUID:" + k + " return null!!!");
            }
        }
        return ai;
    }

    /**
     * 初始化返回rollList,每次更新的时候应该调用一次。
     */
    protected void initLoopItem() {
        int total = loopCache.size();

        if(total > 0) {
            rollList.clear();
            AdItem ai = null;

            AppLog.i("initLoopItem rolls_cnt:" + rolls_cnt);
            // Starts at a random loop ad and then cycles through loopCache round-robin, taking an
            // ad only while its lp_back is positive and decrementing that count. Ads therefore
            // come interleaved, not grouped: ads A and B with lp_back 2 and 1 and seed 1 give B,
            // A, A. The loop ends only after loop_cnt entries have been taken.
            int seed = rand.nextInt(total);
            for (int i = 0; i < loop_cnt; ) {
                ai = loopCache.get(seed);
                if (ai.lp_back > 0) {
                    rollList.add(ai.toUID());
                    ai.lp_back--;
                    i++;
                }
                seed = (seed + 1) % total;
            }
        }
    }

    /**
     * 从不同rate的数据里面取出随机的一条广告
     */
    protected AdItem getRandItem(List<AdItem> caches, int roll) {
        AdItem ad = null;

        int max = caches.size();
        // Draws a number from 0 to 99 and, in list order, subtracts each ad's rate divided by roll
        // and scaled by 100. The first ad that brings the draw to 0 or below is returned; if none
        // does, or the list is empty, the result is null.
        int seed = rand.nextInt(100);

        for (int idx = 0; idx < max; idx++) {
            ad = caches.get(idx);
            //得到总量百分比中的几分之几
            seed -= ad.getRate() / roll * 100.0F;
            if (seed <= 0) {
                //choose this ad return to draw.
                AppLog.i("getRandItem ad title:" + ad.getMainTitle() + ".rate=" + ad.getRate());
                return ad;
            }
        }
        AppLog.i("getRandItem null");
        return null;
    }

    /**
     * 从一组广告里查找是否有在key相同的一条广告
     */
    protected AdItem getItemByUID(final String key) {
        // Searches only loopCache, so UIDs restored from preferences resolve to null until init
        // has refilled it.
        for (AdItem ai : loopCache) {
            if (ai.equal(key)) {
                return ai;
            }
        }
        return null;
    }

    protected void saveRolls() {
        StringBuffer sb = new StringBuffer();
        for (String k : rollList) {
            sb.append(k);
            sb.append(" ");
        }

        // The order is stored as one space-separated string and load splits it on spaces, so a UID
        // containing a space would come back split.
        Tools.setPreference(save_key, ROLL_KEY, sb.toString().trim());
        Tools.setPreference(save_key, HASH_KEY, AdHash);
    }

    protected void doLoopIndex(int val) {
        if (val == 0) {
            loop_index = 0;
        } else if (val == 1) {
            loop_index++;
        }
        // Each index change is saved immediately, so one getLoopItem call writes the index once,
        // or twice when the cycle restarts.
        saveLoopIndex();
    }

    /**
     * 记录下标
     */
    protected void saveLoopIndex() {
        Tools.setPreference(save_key, LOOP_KEY, loop_index);
    }

    protected void load() {
        try {
            String s = Tools.getPreference(save_key, ROLL_KEY);
            if (!Tools.isEmpty(s)) {
                AppLog.i("Rolls load [" + category + "] [" + location + "] = " + s);
                for (String k : s.split(" ")) {
                    rollList.add(k);
                }
            }
            s = Tools.getPreference(save_key, LOOP_KEY);
            if (!Tools.isEmpty(s)) {
                // If the stored index cannot be parsed, the catch below logs the error and AdHash
                // keeps its empty start value, so the next init with a non-empty hash rebuilds the
                // order.
                loop_index = Integer.parseInt(s);
            }

            AdHash = Tools.getPreference(save_key, HASH_KEY);
            AppLog.i("Rolls load adhash:" + AdHash + " loopindex:" + loop_index);
        } catch (Exception ex) {
            AppLog.e("RollsItem excep.", ex);
        }
    }

    /**
     * 释放资源
     */
    public void clear() {
        // Saving only a non-empty order stops an empty one from overwriting the stored order. The
        // in-memory lists are then emptied, while AdHash, loop_index and rolls_cnt are kept.
        if (rollList.size() > 0) {
            saveRolls();
            saveLoopIndex();
        }
        loopCache.clear();
        rollList.clear();
        cpmCache.clear();
    }
}
