/*
 * Holds an article's two lists of comment entries, hot posts and new posts, each entry a
 * CommentMap; toString prints both lists, and either may be null until set.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import com.netease.money.i.common.IModel;

import java.util.List;

public class CommentInfoModel implements IModel {

    private static final long serialVersionUID = 1L;
    /**
     * 热门跟贴
     */
    private List<CommentMap> hotPosts;
    /**
     * Newest comments, in the same map form as hotPosts.
     */
    private List<CommentMap> newPosts;

    public List<CommentMap> getHotPosts() {
        return hotPosts;
    }

    public void setHotPosts(List<CommentMap> hotPosts) {
        this.hotPosts = hotPosts;
    }

    public List<CommentMap> getNewPosts() {
        return newPosts;
    }

    public void setNewPosts(List<CommentMap> newPosts) {
        this.newPosts = newPosts;
    }

    @Override
    public String toString() {
        return "CommentInfoModel [hotPosts=" + hotPosts + ", newPosts=" + newPosts + "]";
    }

}
