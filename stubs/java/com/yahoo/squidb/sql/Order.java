/*
 * Stand-in for part of the squidb library (com.yahoo.squidb), which no registry serves: an
 * ORDER BY term.
 */
package com.yahoo.squidb.sql;

public class Order {
    final String sql;

    private Order(String sql) {
        this.sql = sql;
    }

    public static Order asc(Property<?> property) {
        return new Order(property.name + " ASC");
    }

    public static Order desc(Property<?> property) {
        return new Order(property.name + " DESC");
    }
}
