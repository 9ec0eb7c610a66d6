/*
 * Callback contract for a typed result that also reports whether it came from cache.
 */
package com.netease.money.i.rest;

public abstract class NetEaseResponseListener<T> {

    public abstract void onSuccess(T response, boolean isFromCache);

    public abstract void onFailure(Exception exception);
}
