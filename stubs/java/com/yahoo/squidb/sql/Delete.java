/*
 * Stand-in for part of the squidb library (com.yahoo.squidb), which no registry serves: a DELETE
 * of the rows a condition picks.
 */
package com.yahoo.squidb.sql;

import java.util.List;

public class Delete extends TableStatement {
    private final Table table;
    private Criterion where;

    private Delete(Table table) {
        this.table = table;
    }

    public static Delete from(Table table) {
        return new Delete(table);
    }

    public Delete where(Criterion criterion) {
        this.where = criterion;
        return this;
    }

    @Override
    public String toSql(List<Object> args) {
        StringBuilder sb = new StringBuilder("DELETE FROM ").append(table.getName());
        if (where != null) {
            sb.append(" WHERE ").append(where.sql);
            args.addAll(where.args);
        }
        return sb.toString();
    }
}
