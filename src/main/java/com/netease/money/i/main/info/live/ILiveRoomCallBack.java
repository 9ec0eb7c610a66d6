/*
 * Declares three void notifications: room details, a count, and a status string with an error
 * flag.
 */
package com.netease.money.i.main.info.live;

import com.netease.money.i.main.info.pojo.RoomInfo;

public interface ILiveRoomCallBack {
   void roomInfo(RoomInfo.RoomMessage msg);
   void roomCount(long count);
   void liveDes(String liveStatus, boolean isError);
}
