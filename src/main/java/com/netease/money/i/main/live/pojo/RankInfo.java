/*
 * Holds one rank entry, made of a nickname, a coin count, an image URL and a second nickname, as a
 * serializable bean.
 */
package com.netease.money.i.main.live.pojo;

import java.io.Serializable;

public class RankInfo implements Serializable {
    private String nick_name;
    private int coins;
    private String image_url;
    private String nick_name_v2;

    public String getNick_name() {
        return nick_name;
    }

    /**
     * The nickname and coin setters return this so they can be chained; the image and
     * second-nickname setters return nothing.
     */
    public RankInfo setNick_name(String nick_name) {
        this.nick_name = nick_name;
        return this;
    }

    public int getCoins() {
        return coins;
    }

    public RankInfo setCoins(int coins) {
        this.coins = coins;
        return this;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getNick_name_v2() {
        return nick_name_v2;
    }

    public void setNick_name_v2(String nick_name_v2) {
        this.nick_name_v2 = nick_name_v2;
    }

    @Override
    public String toString() {
        // Only nick_name and coins are printed; image_url and nick_name_v2 are left out.
        return "RankInfo{" +
                "nick_name='" + nick_name + '\'' +
                ", coins=" + coins +
                '}';
    }
}
