package com.netease.money.i.stock.stockdetail.news.comment;

/**
 * The comment totals of one news thread (thread/total/{board}/{docId}).
 */
public class ReplyCountModel {
    /** The thread's comment count. */
    private int rcount;

    public int getRcount() {
        return rcount;
    }
}
