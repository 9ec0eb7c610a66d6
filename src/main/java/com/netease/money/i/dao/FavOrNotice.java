/*
 * Holds one FAV_OR_NOTICE row. FavOrNoticeDao builds it through the five-argument constructor in
 * column order and reads its getters when binding a row, so that argument order must match the
 * table's columns. Every field is an object type, so a NULL column stays null here.
 */
package com.netease.money.i.dao;

/**
 * Entity mapped to table "FAV_OR_NOTICE": a favourite article (type 1) or a notice (type 0),
 * keyed by the docId taken from its url.
 */
public class FavOrNotice {

    /**
     * The table's primary key, which is NOT NULL; the DAO returns it as the key after an insert,
     * so it has to be set before saving.
     */
    private String docId;
    private String title;
    private String url;
    private String createTime;
    private Integer type;

    public FavOrNotice() {
    }

    /**
     * Sets only the key; every other field stays null until set.
     */
    public FavOrNotice(String docId) {
        this.docId = docId;
    }

    public FavOrNotice(String docId, String title, String url, String createTime, Integer type) {
        this.docId = docId;
        this.title = title;
        this.url = url;
        this.createTime = createTime;
        this.type = type;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
