package com.netease.money.i.main.info.pojo;

import com.netease.money.i.info.pojo.AbsChat;

import java.util.ArrayList;

/**
 * A page of chat messages as the payload, with the current user count.
 */
public class RoomPageInfo extends AbsChat<ArrayList<ChatInfo.Message>> {

    public long user_count;

    public long getUser_count() {
        return user_count;
    }
}
