/*
 * Wraps an IOException as the cause with an empty message; isNetWorkError is true only for
 * UnknownHostException.
 */
package com.netease.money.exception;

import java.io.IOException;
import java.net.UnknownHostException;

public class NetWorkError extends IOException {

    public NetWorkError(IOException e) {
        super("", e);
    }
    
    public static boolean isNetWorkError(Throwable e){
        return e != null && e instanceof UnknownHostException;
    }
}
