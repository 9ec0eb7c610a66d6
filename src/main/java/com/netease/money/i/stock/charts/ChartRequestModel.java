/*
 * Holds the field names used to read chart data returned by a request.
 */
package com.netease.money.i.stock.charts;

public class ChartRequestModel {
    //以下内容为获得的数据名
    public final static String SYMBOL       = "symbol";
    public final static String NAME         = "name";
    public final static String DATA         = "data";
    public final static String YESTCLOSE    = "yestclose";
    public final static String DATE         = "date";
    public final static String COUNT        = "count";
    /**
     * Unlike the other keys, this one is upper case, so lookups must match that case exactly.
     */
    public final static String DOCID        = "DOCID";
}
