/*
 * Serializable record of an id, a field text, a sort value and a flag, whose setters return this
 * so calls can be chained; toString prints all four values.
 */
package com.netease.money.i.live.pojo;

import java.io.Serializable;

public class ExpertFieldInfo implements Serializable {

    /**
     * These fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    int id;
    String field;
    int sort;
    int flag;

    public int getId() {
        return id;
    }

    public ExpertFieldInfo setId(int mId) {
        id = mId;
        return this;
    }

    public String getField() {
        return field;
    }

    public ExpertFieldInfo setField(String mField) {
        field = mField;
        return this;
    }

    public int getSort() {
        return sort;
    }

    public ExpertFieldInfo setSort(int mSort) {
        sort = mSort;
        return this;
    }

    public int getFlag() {
        return flag;
    }

    public ExpertFieldInfo setFlag(int mFlag) {
        flag = mFlag;
        return this;
    }

    @Override
    public String toString() {
        return "ExpertFieldInfo{" +
                "id=" + id +
                ", field='" + field + '\'' +
                ", sort=" + sort +
                ", flag=" + flag +
                '}';
    }
}
