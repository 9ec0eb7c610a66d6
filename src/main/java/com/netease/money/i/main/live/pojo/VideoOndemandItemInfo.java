package com.netease.money.i.main.live.pojo;

import java.io.Serializable;

/**
 * One recorded clip of a video live: where it plays from and its picture.
 */
public class VideoOndemandItemInfo implements Serializable {

    /**
     * Both stay null when the answer lacks them; there are no setters.
     */
    private String url;
    private String imageUrl;

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
