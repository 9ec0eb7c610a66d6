/*
 * Carries one load result: a status, a DEAL kind, and either a data payload or an exception.
 * Helpers test for success, for the start of loading, and for an INIT or UPDATE deal.
 */
package com.netease.money.i.appservice;

import com.netease.money.Load;

public class BaseEvent<T>{
    private Load.STATUS status;
    private Load.DEAL deal;
    private T data;
    private Throwable mException;

    /**
     * Leaves the exception null; the other constructor leaves data null.
     */
    public BaseEvent(Load.STATUS status, Load.DEAL deal, T data) {
        this.status = status;
        this.deal = deal;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public Load.STATUS getStatus() {
        return status;
    }

    public Load.DEAL getDeal() {
        return deal;
    }

    public BaseEvent(Load.STATUS status, Load.DEAL deal, Throwable exception) {
        this.status = status;
        this.deal = deal;
        this.mException = exception;
    }

    public Throwable getException() {
        return mException;
    }

    /**
     * Any other DEAL value, and null, gives false.
     */
    public boolean isFirst() {
        return deal== Load.DEAL.INIT|| deal== Load.DEAL.UPDATE;
    }

    public boolean isSuccess() {
        return status== Load.STATUS.Success;
    }

    public boolean isLoading(){
        return status==Load.STATUS.Start;
    }
}
