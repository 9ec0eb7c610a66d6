package com.netease.ad.util;

import com.netease.ad.AdManager;
import com.netease.ad.document.AdConfig;
import com.netease.ad.tool.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one RollsItem for each category and location, so controllers of the same slot share its
 * rotation.
 */
public class AdRollsCtrl {
    private static final List<RollsItem> rolls = new ArrayList<RollsItem>();

    /**
     * Returns the item for the pair, creating and keeping one on the first call. It is
     * synchronized so one slot never gets two items.
     */
    public static synchronized RollsItem getRolls(String category, String location) {
        for (RollsItem ri : rolls) {
            if (ri.equal(category, location)) {
                return ri;
            }
        }
        RollsItem ri = new RollsItem(category, location);
        rolls.add(ri);
        return ri;
    }

    /** Saves the item's rotation and drops it. */
    public static synchronized void remove(RollsItem ri) {
        // An item that is not in the list is not cleared, so a second remove does nothing.
        if (rolls.remove(ri)) {
            ri.clear();
        }
    }

    /** Saves and drops every item. */
    public static synchronized void clear() {
        for (RollsItem ri : rolls) {
            ri.clear();
        }
        rolls.clear();
    }

    /** Forgets every item and the rotations RollsItem stored for this app. */
    public static synchronized void clearCache() {
        // Unlike clear, the items are not asked to save before the preferences are wiped.
        rolls.clear();
        AdManager.getInstance().getContent()
                .getSharedPreferences("rolls_items_ad_" + Tools.getMD5(AdConfig.getAppID()), 0)
                .edit().clear().commit();
    }
}
