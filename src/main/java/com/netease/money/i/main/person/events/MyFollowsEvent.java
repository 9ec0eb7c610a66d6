/*
 * Carries the result of loading a FollowListInfo through BaseEvent, with its Load status and deal:
 * one constructor attaches the loaded data, the other attaches the Throwable from a failed load.
 */
package com.netease.money.i.main.person.events;

import com.netease.money.Load;
import com.netease.money.i.appservice.BaseEvent;
import com.netease.money.i.main.person.pojo.list.FollowListInfo;

public class MyFollowsEvent extends BaseEvent<FollowListInfo> {

    public MyFollowsEvent(Load.STATUS status, Load.DEAL deal, FollowListInfo baseDatatemplate) {
        super(status, deal, baseDatatemplate);
    }

    public MyFollowsEvent(Load.STATUS status, Load.DEAL deal, Throwable throwable) {
        super(status, deal, throwable);
    }
}
