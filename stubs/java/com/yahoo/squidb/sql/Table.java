/*
 * Stand-in for part of the squidb library (com.yahoo.squidb), which no registry serves: a table,
 * its model class and its columns. The property array is kept as given, so a model may fill it
 * after making the table.
 */
package com.yahoo.squidb.sql;

import com.yahoo.squidb.data.TableModel;

public class Table {
    private final Class<? extends TableModel> modelClass;
    private final Property<?>[] properties;
    private final String name;
    private final String tableConstraint;
    private Property.LongProperty idProperty;

    public Table(Class<? extends TableModel> modelClass, Property<?>[] properties, String name, String tableConstraint) {
        this.modelClass = modelClass;
        this.properties = properties;
        this.name = name;
        this.tableConstraint = tableConstraint;
    }

    public void setIdProperty(Property.LongProperty idProperty) {
        this.idProperty = idProperty;
    }

    public Property.LongProperty getIdProperty() {
        return idProperty;
    }

    public String getName() {
        return name;
    }

    public Property<?>[] getProperties() {
        return properties;
    }

    public Class<? extends TableModel> getModelClass() {
        return modelClass;
    }

    /** CREATE TABLE IF NOT EXISTS for this table */
    public String getCreateSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        for (int i = 0; i < properties.length; i++) {
            Property<?> p = properties[i];
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(p.name).append(' ').append(p.getSqlType());
            if (p.constraints != null && p.constraints.length() > 0) {
                sb.append(' ').append(p.constraints);
            }
        }
        if (tableConstraint != null && tableConstraint.length() > 0) {
            sb.append(", ").append(tableConstraint);
        }
        return sb.append(')').toString();
    }
}
