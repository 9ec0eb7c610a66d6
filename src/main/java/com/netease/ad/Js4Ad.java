package com.netease.ad;

import android.webkit.JavascriptInterface;

import com.netease.ad.document.AdItem;

import java.util.Hashtable;

/**
 * The "JSAD" object of a web view that shows AdInfo.getHtml: the page's JSAD.onclick(id) runs the
 * click of the ad with that id.
 */
public class Js4Ad {
    /**
     * Static and shared by every web view; entries stay until the process ends. Hashtable is
     * synchronized, so the JavaScript thread can read while others put.
     */
    private static final Hashtable<String, AdItem> items = new Hashtable<String, AdItem>();

    /**
     * Items without an id are skipped; a later item with the same id replaces the earlier one.
     */
    public static void putAdItem(AdItem item) {
        if (item != null && item.getId() != null) {
            items.put(item.getId(), item);
        }
    }

    @JavascriptInterface
    public void onclick(String id) {
        // An unknown or null id does nothing.
        AdItem item = id == null ? null : items.get(id);
        if (item != null) {
            new AdInfo(item).onClick(true);
        }
    }
}
