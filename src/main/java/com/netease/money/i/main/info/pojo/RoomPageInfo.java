/*
 * Chat room page response: the AbsChat envelope whose payload is a list of ChatInfo.Message, plus
 * a user count. toString prints the count and then appends the envelope's own text.
 */
package com.netease.money.i.main.info.pojo;

import com.netease.money.i.info.pojo.AbsChat;

import java.util.ArrayList;

public class RoomPageInfo extends AbsChat<ArrayList<ChatInfo.Message>> {

    public long user_count;


    public long getUser_count() {
        return user_count;
    }

    public void setUser_count(long mUser_count) {
        this.user_count = mUser_count;
    }

    @Override
    public String toString() {
        return "RoomPageInfo{" +
                "user_count=" + user_count +
                "} " + super.toString();
    }
}
