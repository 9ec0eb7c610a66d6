/*
 * Holds a response with an integer code and a payload of any type; setData returns the same object
 * for chaining, and toString prints both fields.
 */
package com.netease.money.model;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class StateMsg<T> implements Serializable {

    public static final int CODE_OK = 0; // 成功时 code 值为 0
    /**
     * There is no setter here, so code keeps its default 0, equal to CODE_OK, unless filled in
     * some other way.
     */
    private int code;
    private T data;

    public T getData() {
        return data;
    }

    public StateMsg setData(T data) {
        this.data = data;
        return this;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "StateMsg{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
