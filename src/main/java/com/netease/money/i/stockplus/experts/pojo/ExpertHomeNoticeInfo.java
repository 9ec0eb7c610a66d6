package com.netease.money.i.stockplus.experts.pojo;

/**
 * The notice shown at the top of the experts' home and live list.
 */
public class ExpertHomeNoticeInfo {

    private String content;

    public String getContent() {
        return content;
    }
}
