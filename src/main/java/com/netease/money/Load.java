package com.netease.money;

/** Where a load is ({@link STATUS}) and what it does with the list shown ({@link DEAL}). */
public class Load {

    public enum STATUS {
        Start, Success, Fail
    }

    /** INIT: the first page; UPDATE: replace with fresh data; LoadMore: append the next page. */
    public enum DEAL {
        INIT, UPDATE, LoadMore
    }
}
