package com.netease.money.i.main.info.pojo;

import com.netease.money.i.info.pojo.AbsChat;

/**
 * A user count payload: {code, msg:{user_count}}.
 */
public class UserCount extends AbsChat<UserCount.UserCountMsg> {

    /** The chat and live servers answer code 1 when the request succeeded. */
    public static final String CODE_OK = "1";

    public boolean isOk() {
        return CODE_OK.equals(getCode());
    }

    public static class UserCountMsg {

        private long user_count;

        public long getUser_count() {
            return user_count;
        }

        public void setUser_count(long mUser_count) {
            user_count = mUser_count;
        }

        @Override
        public String toString() {
            return "UserCountMsg{" +
                    "user_count='" + user_count + '\'' +
                    '}';
        }
    }
}
