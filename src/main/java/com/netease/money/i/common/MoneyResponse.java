package com.netease.money.i.common;

import com.netease.money.i.common.constant.Constants;

/**
 * The servers' envelope {status, msg, data}; status 0 is success.
 */
public class MoneyResponse<T> {

    /**
     * Starts at -1, so a body without a status field is never read as success (status 0).
     */
    private int status = -1;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return status == Constants.STATUS_SUCCESS;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
