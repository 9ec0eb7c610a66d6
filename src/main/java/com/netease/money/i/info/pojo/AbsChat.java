/*
 * Generic response envelope that pairs a string code with a payload of type T. Subclasses fix T to
 * their own message shape, and toString prints both parts.
 */
package com.netease.money.i.info.pojo;

public class AbsChat<T> {

    private String code;
    private T msg;

    public String getCode() {
        return code;
    }

    public void setCode(String mCode) {
        this.code = mCode;
    }

    public T getMsg() {
        return msg;
    }

    public void setMsg(T mMsg) {
        this.msg = mMsg;
    }

    @Override
    public String toString() {
        return "AbsChat{" +
                "code='" + code + '\'' +
                ", msg=" + msg +
                '}';
    }
}
