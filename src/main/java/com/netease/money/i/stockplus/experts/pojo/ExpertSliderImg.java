package com.netease.money.i.stockplus.experts.pojo;

import com.netease.money.i.common.view.cycleviewpager.CycleInfoSer;

/**
 * A banner of the experts' home: type 1 opens url as a web page under title, type 2 opens the
 * live page of the expert expertsId. The banner pager shows its image and title.
 */
public class ExpertSliderImg extends CycleInfoSer {

    private int type;
    private String url;
    private String title;
    private long expertsId;
    private String image;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImageUrl() {
        return image;
    }

    public long getExpertsId() {
        return expertsId;
    }
}
