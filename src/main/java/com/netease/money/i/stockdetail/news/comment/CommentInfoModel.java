/*
 * Holds one page of comments as two lists, hot and new, where each list entry maps string keys to
 * comment items. NewsCommentApi's deserializer always fills both lists, but a model built directly
 * keeps them null until set.
 */
package com.netease.money.i.stockdetail.news.comment;

import com.netease.money.i.common.IModel;

import java.util.List;
import java.util.Map;

public class CommentInfoModel implements IModel{
    private static final long serialVersionUID = 1L;

    private List<Map<String, CommentItemModel>> hotPosts;

    private List<Map<String, CommentItemModel>> newPosts;


    public List<Map<String, CommentItemModel>> getHotPosts() {
        return hotPosts;
    }
    public void setHotPosts(List<Map<String, CommentItemModel>> hotPosts) {
        this.hotPosts = hotPosts;
    }
    public List<Map<String, CommentItemModel>> getNewPosts() {
        return newPosts;
    }

    public void setNewPosts(List<Map<String, CommentItemModel>> newPosts) {
        this.newPosts = newPosts;
    }

    @Override
    public String toString() {
        return "CommentInfoModel [hotPosts=" + hotPosts + ", newPosts=" + newPosts + "]";
    }
}
