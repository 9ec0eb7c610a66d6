package com.netease.money.i.common.util.db;

/**
 * The WHERE clause of a query with one "column=?" per column, joined with AND; the values go in
 * the selection arguments.
 */
public class WhereStringBuilder {

    private final StringBuilder where = new StringBuilder();

    /**
     * Columns go in as given, and the selection arguments must follow the order of the append
     * calls. With no column appended the clause is empty.
     */
    public WhereStringBuilder append(String column) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(column).append("=?");
        return this;
    }

    @Override
    public String toString() {
        return where.toString();
    }
}
