/*
 * Holds a response with an integer status, a message and a payload whose type must extend the
 * nested BaseData, so every payload carries total, pn and ps counts. Each setter returns the same
 * object for chaining, and toString prints status and data but not msg.
 */
package com.netease.money.model;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class StateMsg2<T extends StateMsg2.BaseData> implements Serializable {

    public static final int CODE_OK = 0; // 成功时 status 值为 0
    private int status;
    private T data;

    /**
     * Payload base whose setters return BaseData itself, so a chain of calls such as
     * setTotal(10).setPn(1).setPs(20) ends typed as BaseData, not as the subclass.
     */
    public static class BaseData implements Serializable {
        private int total;
        private int pn;
        private int ps;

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

        @Override
        public String toString() {
            return "Data{" +
                    "total=" + total +
                    ", pn=" + pn +
                    ", ps=" + ps +
                    '}';
        }
    }

    /**
     * Declared after the nested class but part of the outer response; it is left out of toString.
     */
    private String msg;

    public StateMsg2 setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Returns the raw StateMsg2 type, so a chained call after it loses the T binding.
     */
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
        // The label reads StateMsg rather than StateMsg2, so log lines from both classes start the
        // same way.
        return "StateMsg{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }
}
