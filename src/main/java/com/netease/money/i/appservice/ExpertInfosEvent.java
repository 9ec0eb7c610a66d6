/*
 * Fixes the payload of BaseEvent to ExpertListData, with one constructor for a data result and one
 * for a failure.
 */
package com.netease.money.i.appservice;

import com.netease.money.Load;
import com.netease.money.i.stockplus.experts.pojo.ExpertListData;

public class ExpertInfosEvent extends BaseEvent<ExpertListData>{


    public ExpertInfosEvent(Load.STATUS status, Load.DEAL deal, ExpertListData data) {
        super(status, deal, data);
    }

    public ExpertInfosEvent(Load.STATUS status, Load.DEAL deal, Throwable e) {
        super(status, deal,e);
    }
}
