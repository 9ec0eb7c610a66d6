/*
 * Wraps either a DefaultMapEntry result or a Throwable in a BaseEvent, together with the Load
 * status and deal values given to the constructor.
 */
package com.netease.money.i.stock.imoney.events;

import com.netease.money.Load;
import com.netease.money.i.appservice.BaseEvent;

import org.apache.commons.collections.keyvalue.DefaultMapEntry;

public class ImoneyStockEvent extends BaseEvent<DefaultMapEntry> {

    public ImoneyStockEvent(Load.STATUS status, Load.DEAL deal, DefaultMapEntry data) {
        super(status, deal, data);
    }

    public ImoneyStockEvent(Load.STATUS status, Load.DEAL deal, Throwable e) {
        super(status, deal, e);
    }

}
