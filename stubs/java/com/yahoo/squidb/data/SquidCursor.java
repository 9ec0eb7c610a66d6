/*
 * Stand-in for part of the squidb library (com.yahoo.squidb), which no registry serves: a cursor
 * over rows of one model type.
 */
package com.yahoo.squidb.data;

import android.database.Cursor;
import android.database.CursorWrapper;

public class SquidCursor<T extends AbstractModel> extends CursorWrapper {

    public SquidCursor(Cursor cursor) {
        super(cursor);
    }

    /** the Android cursor underneath */
    public Cursor getCursor() {
        return getWrappedCursor();
    }
}
