/*
 * Carries a map of StockAPI objects keyed by string, or a Throwable, through BaseEvent. It adds an
 * auto-refresh flag that starts false and is set through a chained setter.
 */
package com.netease.money.i.stock.imoney.events;

import com.netease.money.Load;
import com.netease.money.i.appservice.BaseEvent;
import com.netease.money.i.dao.StockAPI;

import java.util.Map;

public class StockAPIEvent extends BaseEvent<Map<String, StockAPI>> {

	private boolean isAutoFresh;
	public StockAPIEvent(Load.STATUS status, Load.DEAL deal, Map<String, StockAPI> data) {
        super(status, deal, data);
    }

    public StockAPIEvent(Load.STATUS status, Load.DEAL deal, Throwable e) {
        super(status, deal, e);
    }

	public boolean isAutoFresh() {
		return isAutoFresh;
	}

	/**
	 * Returns this so the flag can be set on the same expression that builds the event.
	 */
	public StockAPIEvent setAutoFresh(boolean autoFresh) {
		isAutoFresh = autoFresh;
		return this;
	}
}
