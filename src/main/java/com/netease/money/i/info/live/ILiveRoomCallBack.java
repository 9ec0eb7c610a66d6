/*
 * Receives a live room's description with its closed flag, room details and a count.
 */
package com.netease.money.i.info.live;

import com.netease.money.i.info.pojo.RoomInfo;

public interface ILiveRoomCallBack {
    void liveDes(String des, boolean isClosed);

    void roomInfo(RoomInfo.RoomMessage roomMassage);

    void roomCount(long roomCount);
}
