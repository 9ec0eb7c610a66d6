/*
 * Serves the tables of the DBHelper database through a content provider. Each call takes the table
 * name from the URI's last path segment and passes the selection, values and sort order straight
 * to SQLiteDatabase. getTableUri builds those URIs under AUTHORITY.
 */
package com.netease.money.i.common.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The tables of the app's own database (DBHelper) as content: content://AUTHORITY/table.
 */
public class BaseContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.netease.money.i.provider";

    public static Uri getTableUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    /**
     * Looks up the database through DBHelper on each call instead of holding it in a field.
     */
    private SQLiteDatabase db() {
        return DBHelper.getInstance(getContext()).getDB();
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(table(uri), null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(table(uri), values, selection, selectionArgs);
    }
}
