/*
 * Serializable response envelope holding an int code, a message and a generic payload; CODE_OK
 * names the zero code, though no method here compares against it.
 */
package com.netease.money.datamodel;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CodeData <T> implements Serializable {

    public static final int CODE_OK = 0;

    private int code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }

    /**
     * Setters return the raw type, so a chained call loses the type argument T.
     */
    public CodeData setData(T data) {
        this.data = data;
        return this;
    }

    public CodeData setCode(int code) {
        this.code = code;
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CodeData setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public String toString() {
        return "StateMsg{" +
                "code=" + code +
                "msg=" + msg +
                ", data=" + data +
                '}';
    }
}
