/*
 * Models a room snapshot response whose payload type, fixed through the AbsChat generic parameter,
 * is the nested RoomMessage with room id, user id and user count. On top of that payload it keeps
 * the recent chat log as ChatInfo.Message entries, plus max_index and min_index. Both indexes are
 * stored as given and are not checked against each other or against the log.
 */
package com.netease.money.i.main.info.pojo;

import com.netease.money.i.info.pojo.AbsChat;

import java.util.ArrayList;

/**
 * Room snapshot: code and a RoomMessage payload, with the recent chat log and an index range.
 */
public class RoomInfo extends AbsChat<RoomInfo.RoomMessage> {


    private ArrayList<ChatInfo.Message> last_log;
    private long max_index;
    private long min_index;

    /**
     * Returns the stored list itself, so edits through it change this object; it is null until
     * set.
     */
    public ArrayList<ChatInfo.Message> getLast_log() {
        return last_log;
    }

    public void setLast_log(ArrayList<ChatInfo.Message> mLast_log) {
        last_log = mLast_log;
    }

    public long getMax_index() {
        return max_index;
    }

    public void setMax_index(long mMax_index) {
        max_index = mMax_index;
    }

    public long getMin_index() {
        return min_index;
    }

    public void setMin_index(long mMin_index) {
        min_index = mMin_index;
    }

    /**
     * The prefix "+super.toString() " is printed literally.
     */
    @Override
    public String toString() {
        // For max_index 10, min_index 3 and an empty log, this ends with ", max_index=10,
        // min_index=3last_log=[]} ".
        return "+super.toString() " + super.toString() +
                ", max_index=" + max_index +
                ", min_index=" + min_index +
                "last_log=" + last_log +
                "} ";
    }

    /**
     * The room and user ids as strings, with the user count as a number.
     */
    public static class RoomMessage {
        private String room_id;
        private String user_id;
        private long user_count;

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String mRoom_id) {
            this.room_id = mRoom_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String mUser_id) {
            this.user_id = mUser_id;
        }

        public long getUser_count() {
            return user_count;
        }

        /**
         * Unlike the other setters, this one returns this, so setUser_count(5).getUser_count()
         * yields 5 in one chain.
         */
        public RoomMessage setUser_count(long mUser_count) {
            user_count = mUser_count;
            return this;
        }

        @Override
        public String toString() {
            return "RoomMessage{" +
                    "room_id='" + room_id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", user_count=" + user_count +
                    '}';
        }
    }
}
