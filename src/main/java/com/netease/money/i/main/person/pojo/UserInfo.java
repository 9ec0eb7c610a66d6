package com.netease.money.i.main.person.pojo;

/**
 * The account centre's profile of the logged-in user: nickname and avatar url.
 */
public class UserInfo {

    /**
     * Either field stays null when the profile lacks it.
     */
    private String nickName;
    private String imageUrl;

    public String getNickName() {
        return nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
