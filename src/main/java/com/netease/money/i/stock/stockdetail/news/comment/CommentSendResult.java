/*
 * Response code and error message of a comment send, both defaulting to "".
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import com.netease.money.i.common.IModel;

public class CommentSendResult implements IModel
{

    public String errMsg = "";

    public String code = "";
}
