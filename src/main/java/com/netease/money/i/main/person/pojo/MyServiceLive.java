package com.netease.money.i.main.person.pojo;

import com.netease.money.i.main.live.pojo.LiveInfo;

/**
 * A bought live service (goods_type 2) with the live it opens.
 */
public class MyServiceLive extends MyService {

    /**
     * Null when the answer carries no liveInfo for this service.
     */
    private LiveInfo liveInfo;

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }
}
