/*
 * Stand-in for part of the squidb library (com.yahoo.squidb), which no registry serves: a SQLite
 * database file of the given tables, over android.database.sqlite. Only what the app's DAO calls
 * is here.
 */
package com.yahoo.squidb.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.yahoo.squidb.data.adapter.SQLiteDatabaseWrapper;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the file lazily through one SQLiteOpenHelper, running each table's CREATE TABLE IF NOT
 * EXISTS on create and on every open; queries and statements bind the values their SQL collects,
 * booleans as 1 or 0.
 */
public abstract class SquidDatabase {
    private static final String TAG = "squidb";

    private final Context context;
    private SQLiteOpenHelper helper;

    public SquidDatabase(Context context) {
        this.context = context;
    }

    public abstract String getName();

    protected abstract int getVersion();

    protected abstract Table[] getTables();

    /** false when the upgrade could not be made */
    protected abstract boolean onUpgrade(SQLiteDatabaseWrapper db, int oldVersion, int newVersion);

    private synchronized SQLiteDatabase database() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, getName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Table table : getTables()) {
                        db.execSQL(table.getCreateSql());
                    }
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    // tables added to getTables() since the file was made
                    onCreate(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    if (!SquidDatabase.this.onUpgrade(new SQLiteDatabaseWrapper(db), oldVersion, newVersion)) {
                        // A false result is only logged and the open goes on, unlike squidb, which
                        // treats it as a failed migration.
                        Log.w(TAG, getName() + ": no upgrade from " + oldVersion + " to " + newVersion);
                    }
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public <T extends AbstractModel> SquidCursor<T> query(Class<T> modelClass, Query query) {
        List<Object> args = new ArrayList<Object>();
        String sql = query.toSql(args);
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = toSqlText(args.get(i));
        }
        return new SquidCursor<T>(database().rawQuery(sql, selectionArgs));
    }

    /** runs the statement; false when SQLite refused it */
    public boolean tryExecStatement(TableStatement statement) {
        List<Object> args = new ArrayList<Object>();
        String sql = statement.toSql(args);
        Object[] bind = new Object[args.size()];
        for (int i = 0; i < bind.length; i++) {
            Object v = args.get(i);
            bind[i] = v instanceof Boolean ? ((Boolean) v ? 1L : 0L) : v;
        }
        try {
            database().execSQL(sql, bind);
            return true;
        } catch (SQLException e) {
            Log.w(TAG, "failed: " + sql, e);
            return false;
        }
    }

    private static String toSqlText(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        return String.valueOf(v);
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
