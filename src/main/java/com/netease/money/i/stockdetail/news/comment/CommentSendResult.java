package com.netease.money.i.stockdetail.news.comment;

import com.netease.money.i.common.IModel;

/**
 * Reply to a comment post: a result code and an error message, both defaulting to empty strings.
 */
public class CommentSendResult implements IModel{
    public String code = "";
    public String errMsg = "";
}
