/*
 * Serializable holder for a paged payload: a total, two int fields and a generic data value, with
 * setters that return this so calls chain.
 */
package com.netease.money.datamodel;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BaseData<T> implements Serializable {
    
    private int total;
    private int pn;
    private int ps;
    private T data; 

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

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // data is left out of the printed form, and this class gives it only a getter.
        return "Data{" + "total=" + total + ", pn=" + pn + ", ps=" + ps + '}';
    }
}
