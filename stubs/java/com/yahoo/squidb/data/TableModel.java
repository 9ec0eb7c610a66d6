/*
 * Stand-in for part of the squidb library (com.yahoo.squidb), which no registry serves: a model
 * of a row of a table with an id column.
 */
package com.yahoo.squidb.data;

import com.yahoo.squidb.sql.Property;

public abstract class TableModel extends AbstractModel {

    public abstract Property.LongProperty getIdProperty();

    public TableModel setId(long id) {
        set(getIdProperty(), id);
        return this;
    }

    public long getId() {
        Long id = get(getIdProperty());
        return id == null ? 0L : id;
    }

    /** reads the row with every column of the model's table */
    protected void readPropertiesFromCursor(SquidCursor<?> cursor) {
        readPropertiesFromCursor(cursor, getIdProperty() == null ? new Property<?>[0] : tableOf(this).getProperties());
    }

    private static com.yahoo.squidb.sql.Table tableOf(TableModel model) {
        return model.getIdProperty().getTable();
    }
}
