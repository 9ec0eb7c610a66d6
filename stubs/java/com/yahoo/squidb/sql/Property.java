/*
 * Stand-in for part of the squidb library (com.yahoo.squidb), which no registry serves: a typed
 * column of a table. Only what the app's models and DAO call is here.
 */
package com.yahoo.squidb.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * A named, typed column of a table: getSqlType gives its CREATE TABLE type, with booleans stored
 * as INTEGER 0 or 1, and eq gives a condition that binds one value, or IS NULL when the value is
 * null.
 */
public abstract class Property<T> {
    final Table table;
    final String name;
    final String constraints;

    protected Property(Table table, String name, String constraints) {
        this.table = table;
        this.name = name;
        this.constraints = constraints;
    }

    public String getName() {
        return name;
    }

    public Table getTable() {
        return table;
    }

    /** the SQLite column type */
    public abstract String getSqlType();

    public Criterion eq(Object value) {
        List<Object> args = new ArrayList<Object>();
        if (value == null) {
            return new Criterion(name + " IS NULL", args);
        }
        args.add(value);
        return new Criterion(name + " = ?", args);
    }

    public static class LongProperty extends Property<Long> {
        public LongProperty(Table table, String name) {
            this(table, name, null);
        }

        public LongProperty(Table table, String name, String constraints) {
            super(table, name, constraints);
        }

        @Override
        public String getSqlType() {
            return "INTEGER";
        }
    }

    public static class IntegerProperty extends Property<Integer> {
        public IntegerProperty(Table table, String name) {
            super(table, name, null);
        }

        @Override
        public String getSqlType() {
            return "INTEGER";
        }
    }

    public static class StringProperty extends Property<String> {
        public StringProperty(Table table, String name) {
            this(table, name, null);
        }

        public StringProperty(Table table, String name, String constraints) {
            super(table, name, constraints);
        }

        @Override
        public String getSqlType() {
            return "TEXT";
        }
    }

    /** stored as 0 or 1 */
    public static class BooleanProperty extends Property<Boolean> {
        public BooleanProperty(Table table, String name, String constraints) {
            super(table, name, constraints);
        }

        @Override
        public String getSqlType() {
            return "INTEGER";
        }
    }
}
