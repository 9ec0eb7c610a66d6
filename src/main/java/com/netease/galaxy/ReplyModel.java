/*
 * Plain data holder with no checks. setTime keeps the given Date object itself, so a later change
 * to it by the caller shows here too.
 */
package com.netease.galaxy;

import java.util.Date;

/**
 * One reply to a feedback, as fetched by FeedbackApi.
 */
public class ReplyModel {
    private String fid;
    private String content;
    private Date time;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
