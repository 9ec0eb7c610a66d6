/*
 * Stand-in for part of the squidb library (com.yahoo.squidb), which no registry serves: an UPDATE
 * of the rows a condition picks.
 */
package com.yahoo.squidb.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders an UPDATE with a ? per set column; SET values enter args before WHERE values, in the
 * order of their marks.
 */
public class Update extends TableStatement {
    private final Table table;
    private final List<Property<?>> columns = new ArrayList<Property<?>>();
    private final List<Object> values = new ArrayList<Object>();
    private Criterion where;

    private Update(Table table) {
        this.table = table;
    }

    public static Update table(Table table) {
        return new Update(table);
    }

    public Update set(Property<?> property, Object value) {
        columns.add(property);
        values.add(value);
        return this;
    }

    public Update where(Criterion criterion) {
        this.where = criterion;
        return this;
    }

    @Override
    public String toSql(List<Object> args) {
        StringBuilder sb = new StringBuilder("UPDATE ").append(table.getName()).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(columns.get(i).name).append(" = ?");
        }
        args.addAll(values);
        if (where != null) {
            sb.append(" WHERE ").append(where.sql);
            args.addAll(where.args);
        }
        return sb.toString();
    }
}
