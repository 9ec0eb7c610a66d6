/*
 * Serializable holder for one expert specialty: an id, the field text, a sort value and a flag.
 * Each setter returns this, so values can be set in one chain, e.g. new
 * ExpertFieldInfo().setId(1).setSort(2).
 */
package com.netease.money.i.main.live.pojo;

import java.io.Serializable;

/**
 * 专家擅长领域
 */
public class ExpertFieldInfo implements Serializable {

    /**
     * Fields are package-private, so classes in this package can read or write them directly
     * without the accessors.
     */
    int id;
    String field;
    int sort;
    int flag;

    public int getId() {
        return id;
    }

    public ExpertFieldInfo setId(int id) {
        this.id = id;
        return this;
    }

    public String getField() {
        return field;
    }

    public ExpertFieldInfo setField(String field) {
        this.field = field;
        return this;
    }

    public int getSort() {
        return sort;
    }

    public ExpertFieldInfo setSort(int sort) {
        this.sort = sort;
        return this;
    }

    public int getFlag() {
        return flag;
    }

    public ExpertFieldInfo setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    /**
     * field is wrapped in single quotes. A null field prints as 'null' through string
     * concatenation.
     */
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
