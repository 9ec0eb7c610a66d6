package com.netease.money.i.dao;

/**
 * Entity mapped to table "KVTABLE": one string value under a string key.
 */
public class KVTable {

    private String key;
    private String value;

    public KVTable() {
    }

    /**
     * Value stays null; KVTableDao leaves a null value unbound, so it is stored as SQL NULL.
     */
    public KVTable(String key) {
        this.key = key;
    }

    public KVTable(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
