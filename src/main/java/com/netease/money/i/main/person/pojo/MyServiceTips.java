package com.netease.money.i.main.person.pojo;

import com.netease.money.i.main.live.pojo.ExpertPkgInfo;

/**
 * A bought tips subscription (goods_type 3): its picture, its term and the expert's package.
 */
public class MyServiceTips extends MyService {

    private String image;
    /**
     * starttime and endtime bound the subscription term; each stays 0 when the answer lacks it.
     */
    private long starttime;
    private long endtime;
    private ExpertPkgInfo pkg;

    public String getImage() {
        return image;
    }

    public long getStarttime() {
        return starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public ExpertPkgInfo getPkg() {
        return pkg;
    }
}
