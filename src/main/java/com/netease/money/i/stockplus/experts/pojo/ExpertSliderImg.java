package com.netease.money.i.stockplus.experts.pojo;

/**
 * A banner of the experts' home: type 1 opens url as a web page under title, type 2 opens the
 * live page of the expert expertsId.
 */
public class ExpertSliderImg {

    private int type;
    private String url;
    private String title;
    private long expertsId;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getExpertsId() {
        return expertsId;
    }
}
