/*
 * Stand-in for part of the squidb library (com.yahoo.squidb), which no registry serves: a SELECT
 * on one table. Only what the app's DAO calls is here.
 */
package com.yahoo.squidb.sql;

import java.util.List;

/**
 * Renders a SELECT on one table: the fields or *, an optional WHERE whose values go into args,
 * then ORDER BY terms; from must be called before toSql.
 */
public class Query {
    private final Property<?>[] fields;
    private Table table;
    private Criterion where;
    private Order[] orders;

    private Query(Property<?>[] fields) {
        this.fields = fields;
    }

    /** no fields: every column */
    public static Query select(Property<?>... fields) {
        return new Query(fields);
    }

    public Query from(Table table) {
        this.table = table;
        return this;
    }

    public Query where(Criterion criterion) {
        this.where = criterion;
        return this;
    }

    public Query orderBy(Order... orders) {
        this.orders = orders;
        return this;
    }

    public Table getTable() {
        return table;
    }

    public String toSql(List<Object> args) {
        StringBuilder sb = new StringBuilder("SELECT ");
        if (fields == null || fields.length == 0) {
            sb.append('*');
        } else {
            for (int i = 0; i < fields.length; i++) {
                sb.append(i > 0 ? ", " : "").append(fields[i].name);
            }
        }
        sb.append(" FROM ").append(table.getName());
        if (where != null) {
            sb.append(" WHERE ").append(where.sql);
            args.addAll(where.args);
        }
        if (orders != null && orders.length > 0) {
            sb.append(" ORDER BY ");
            for (int i = 0; i < orders.length; i++) {
                sb.append(i > 0 ? ", " : "").append(orders[i].sql);
            }
        }
        return sb.toString();
    }
}
