/*
 * Stand-in for part of the squidb library (com.yahoo.squidb), which no registry serves: a
 * statement that SquidDatabase.tryExecStatement runs.
 */
package com.yahoo.squidb.sql;

import java.util.List;

public abstract class TableStatement {
    /** the SQL with ? for each value, whose values are added to args in order */
    public abstract String toSql(List<Object> args);
}
