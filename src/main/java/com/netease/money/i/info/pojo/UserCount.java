package com.netease.money.i.info.pojo;

/**
 * A user count payload. Here the count is a String, whereas other types hold it as a long.
 */
public class UserCount extends AbsChat<UserCount.UserCountMsg> {

    public static class UserCountMsg {

        private String user_count;

        public String getUser_count() {
            return user_count;
        }

        public void setUser_count(String mUser_count) {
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
