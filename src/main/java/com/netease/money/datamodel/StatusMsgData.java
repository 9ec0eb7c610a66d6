/*
 * Serializable response envelope with an int status, a message and a generic payload, plus an isOK
 * check; setters return the raw type for chaining.
 */
package com.netease.money.datamodel;

import java.io.Serializable;

@SuppressWarnings("serial")
public class StatusMsgData <T> implements Serializable {

    public static final int CODE_OK = 0;

    private int status;
    private String msg;
    private T data;

    public StatusMsgData setStatus(int status) {
        this.status = status;
        return this;
    }

    public StatusMsgData setData(T data) {
        this.data = data;
        return this;
    }

    public T getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public StatusMsgData setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public String toString() {
        return "StateMsg{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }

    /**
     * True only when status is exactly 0; any other value counts as not OK, and a fresh instance
     * is OK because status defaults to 0.
     */
    public boolean isOK(){
        return status == CODE_OK;
    }
}
