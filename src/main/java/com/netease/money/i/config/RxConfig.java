/*
 * Holds one constant: page id 0, the global target for messages.
 */
package com.netease.money.i.config;

public class RxConfig {
    /**
     * 消息的目标的页面id
     */
    public static final int GLOBAL_PAGE_ID=0;
}
