/*
 * Stand-in for part of the squidb library (com.yahoo.squidb), which no registry serves: an INSERT
 * of one row, columns and values given in the same order.
 */
package com.yahoo.squidb.sql;

import java.util.Arrays;
import java.util.List;

/**
 * Renders one row's INSERT with a ? per value; columns and values must both be set and be of equal
 * length, or toSql throws.
 */
public class Insert extends TableStatement {
    private final Table table;
    private Property<?>[] columns;
    private Object[] values;

    private Insert(Table table) {
        this.table = table;
    }

    public static Insert into(Table table) {
        return new Insert(table);
    }

    public Insert columns(Property<?>... columns) {
        this.columns = columns;
        return this;
    }

    public Insert values(Object... values) {
        this.values = values;
        return this;
    }

    @Override
    public String toSql(List<Object> args) {
        if (columns.length != values.length) {
            throw new IllegalStateException(columns.length + " columns but " + values.length + " values");
        }
        StringBuilder sb = new StringBuilder("INSERT INTO ").append(table.getName()).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            sb.append(i > 0 ? ", " : "").append(columns[i].name);
            marks.append(i > 0 ? ", ?" : "?");
        }
        args.addAll(Arrays.asList(values));
        return sb.append(") VALUES (").append(marks).append(')').toString();
    }
}
