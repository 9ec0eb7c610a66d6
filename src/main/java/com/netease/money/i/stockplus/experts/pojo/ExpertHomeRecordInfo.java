package com.netease.money.i.stockplus.experts.pojo;

/**
 * One row of the experts' record board: the expert (id, nickname, avatar, follow state), the
 * record as a percentage text, the view package it comes from and where a tap leads (target 2:
 * the live page).
 */
public class ExpertHomeRecordInfo {

    private long id;
    private String nickName;
    private String image;
    private int isfocus;
    private String record;
    private String viewPackageDesc;
    private int target;

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImage() {
        return image;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public String getRecord() {
        return record;
    }

    public String getViewPackageDesc() {
        return viewPackageDesc;
    }

    public int getTarget() {
        return target;
    }
}
