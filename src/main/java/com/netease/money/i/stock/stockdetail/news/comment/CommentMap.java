/*
 * A HashMap from floor number to comment that also records whether the entry belongs to the hot or
 * the new group.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import java.util.HashMap;

public class CommentMap extends HashMap<Integer, CommentItemModel> {
    public static enum CommentType {
        Hot, New,
    }

    private CommentType type;

    public CommentType getType() {
        return type;
    }

    public CommentMap setType(CommentType type) {
        this.type = type;
        return this;
    }
}
