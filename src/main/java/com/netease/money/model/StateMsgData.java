/*
 * Holds a response with an integer status, a message and a payload of any type; each setter
 * returns the same object for chaining. A nested BaseData with total, pn and ps counts is declared
 * here, but T is not bound to it.
 */
package com.netease.money.model;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class StateMsgData<T> implements Serializable {

    public static final int CODE_OK = 0; // 成功时 status 值为 0
    private int status;
    private T data;
    private String msg;

    /**
     * Returns the raw StateMsgData type, so chaining after this call drops the T binding.
     */
    public StateMsgData setStatus(int status) {
        this.status = status;
        return this;
    }

    public StateMsgData setData(T data) {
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

    public StateMsgData setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public String toString() {
        // Prints status and data only; msg is left out, and the label matches the one used by
        // StateMsg.
        return "StateMsg{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }

    /**
     * Standalone copy of the paging fields, usable as T when a caller chooses it; each setter
     * returns BaseData for chaining.
     */
    public static class BaseData implements Serializable {
        private int total;

        public int getTotal() {
            return total;
        }

        public BaseData setTotal(int total) {
            this.total = total;
            return this;
        }

        public int getPn() {
            return pn;
        }

        public BaseData setPn(int pn) {
            this.pn = pn;
            return this;
        }

        public int getPs() {
            return ps;
        }

        public BaseData setPs(int ps) {
            this.ps = ps;
            return this;
        }

        /**
         * Declared after the accessors that use them; field order has no effect on their use in
         * Java.
         */
        private int pn;
        private int ps;

        @Override
        public String toString() {
            return "Data{" +
                    "total=" + total +
                    ", pn=" + pn +
                    ", ps=" + ps +
                    '}';
        }
    }
}
