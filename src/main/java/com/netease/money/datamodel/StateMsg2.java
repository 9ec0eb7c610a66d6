/*
 * Serializable response envelope with an int status, a message and a payload bounded to BaseData,
 * so getData always offers total and the other BaseData getters; setters return this for chaining.
 */
package com.netease.money.datamodel;

import java.io.Serializable;

@SuppressWarnings("serial")
public class StateMsg2<T extends BaseData> implements Serializable {

    public static final int CODE_OK = 0;

    private int status;
    private String msg;
    private T data;

    public StateMsg2 setStatus(int status) {
        this.status = status;
        return this;
    }

    public StateMsg2 setData(T data) {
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

    public StateMsg2 setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public String toString() {
        // msg is left out of the printed form, and the label reads StateMsg.
        return "StateMsg{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }
}
