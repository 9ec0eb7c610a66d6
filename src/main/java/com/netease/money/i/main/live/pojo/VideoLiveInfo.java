/*
 * Holds three URL strings, furl, murl and rurl, as a serializable value; the fields are public, so
 * the getters and setters are only one way to reach them.
 */
package com.netease.money.i.main.live.pojo;

import java.io.Serializable;

public class VideoLiveInfo implements Serializable {
    public String furl;
    public String murl;
    public String rurl;

    public String getRurl() {
        return rurl;
    }

    public void setRurl(String rurl) {
        this.rurl = rurl;
    }

    public String getMurl() {
        return murl;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    public String getFurl() {
        return furl;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }


}
