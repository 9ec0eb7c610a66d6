package com.netease.money.i.pojo;

/**
 * 收藏类型
 *
 */
public class FavoriteType {

    /**
     * 通知类型收藏
     */
    public static final int NOTICE = 0;

    /**
     * 资讯类型收藏
     */
    public static final int INFO   = 1;
}
