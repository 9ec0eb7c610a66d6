/*
 * Stand-in for part of the squidb library (com.yahoo.squidb), which no registry serves: a WHERE
 * condition with its bound values. Only what the app's DAO calls is here.
 */
package com.yahoo.squidb.sql;

import java.util.ArrayList;
import java.util.List;

public class Criterion {
    final String sql;
    final List<Object> args;

    Criterion(String sql, List<Object> args) {
        this.sql = sql;
        this.args = args;
    }

    public Criterion and(Criterion other) {
        List<Object> all = new ArrayList<Object>(args);
        all.addAll(other.args);
        return new Criterion("(" + sql + " AND " + other.sql + ")", all);
    }
}
