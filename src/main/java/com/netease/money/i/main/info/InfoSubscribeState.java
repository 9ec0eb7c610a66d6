/*
 * Process-wide singleton that records when subscription info was last refreshed, as a timestamp
 * plus a day of the year. A caller keeps the value it got from getLastUpdate and later passes it
 * to needUpdate. needUpdate returns true if refreshState has run since then or if the calendar day
 * has changed. Every accessor is synchronized on the single instance.
 */
package com.netease.money.i.main.info;

import com.netease.money.i.common.util.DateUtils;

import java.util.Calendar;

public class InfoSubscribeState {

    private static InfoSubscribeState infoSubscribeState = new InfoSubscribeState();

    private long lastUpdate;
    private int lastUpdateDate;

    private InfoSubscribeState() {
        refreshState();
    }

    public static InfoSubscribeState get() {
        return infoSubscribeState;
    }

    public synchronized long getLastUpdate() {
        return lastUpdate;
    }

    public synchronized void refreshState() {
        lastUpdate = DateUtils.now();
        lastUpdateDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Example: with a stored day of 120 and today being day 121, the result is true even when last
     * matches. Only the day number is compared, so the same day number in another year counts as
     * unchanged.
     */
    public synchronized boolean needUpdate(long last) {
        return lastUpdate != last || lastUpdateDate != Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

}
