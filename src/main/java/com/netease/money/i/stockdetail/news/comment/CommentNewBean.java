/*
 * Carries only the newest-comments list, in the same list-of-maps shape, as a public field that
 * starts null.
 */
package com.netease.money.i.stockdetail.news.comment;

import com.netease.money.i.common.IModel;
import com.netease.money.i.stock.stockdetail.news.comment.CommentItemModel;

import java.util.List;
import java.util.Map;

public class CommentNewBean implements IModel{
    private static final long serialVersionUID = 1L;

    public List<Map<String, CommentItemModel>> newPosts = null;

}
