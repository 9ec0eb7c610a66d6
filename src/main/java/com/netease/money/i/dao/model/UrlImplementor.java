/*
 * Contract for objects that expose a URL as a string.
 */
package com.netease.money.i.dao.model;

public interface UrlImplementor {
    public String getUrl();
}
