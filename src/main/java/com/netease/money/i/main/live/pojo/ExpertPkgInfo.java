package com.netease.money.i.main.live.pojo;

import java.io.Serializable;

/**
 * An expert's monthly package of tips (pkg in the expert info and tips answers).
 */
public class ExpertPkgInfo implements Serializable {

    /**
     * There are no setters; the fields come only from the parsed answer.
     */
    private long id;
    private String title;
    private String desc;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
