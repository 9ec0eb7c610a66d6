/*
 * Static helpers that store StockPosition rows in the imoney_position table through a
 * ContentResolver, keyed by apiKey. add and updateNote first count the rows matching the key, then
 * update them, and add inserts instead when none exist; isFollowed uses the same count. The write
 * methods are static synchronized, so they share one lock on the class, and a check cannot
 * interleave with another synchronized write in this process. replaceAll holds that lock while it
 * calls removeAll and add, which Java locks allow re-entering. list reads without the lock.
 */
package com.netease.money.i.imoney;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.netease.money.i.common.db.BaseContentProvider;
import com.netease.money.i.common.imoney.StockPosition;

import java.util.ArrayList;
import java.util.List;

public class ImoneyDbModel {

    /**
     * Only changes an existing row: when no row has this apiKey, or the query returns null,
     * nothing is written.
     */
    public static synchronized void updateNote(Context context, String apikey,String note) {
        Uri uri = BaseContentProvider.getTableUri("imoney_position");
        ContentValues values = new ContentValues();
        values.put("note", note);
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor mCursor = mContentResolver.query(uri, null, "apiKey = ? ", new String[]{apikey}, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
            int count = mCursor.getCount();
            closeCursor(mCursor);
            if (count > 0) {
                mContentResolver.update(uri, values, "apiKey = ? ", new String[]{apikey});
            }
        }
    }

    public static synchronized void add(Context context, StockPosition position) {
        Uri uri = BaseContentProvider.getTableUri("imoney_position");
        ContentValues values = new ContentValues();
        values.put("apiKey", position.getApiKey());
        values.put("name", position.getName());
        values.put("market", position.getMarket());
        values.put("symbol", position.getSymbol());
        values.put("orderNum", position.getOrderNum());
        // Booleans are stored as 1 or 0, and cursorToList reads back only 1 as true.
        values.put("local", position.isLocal()?1:0);
        values.put("note", position.getNote());
        values.put("isIndex", position.isIndex() ? 1 : 0);
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor mCursor = mContentResolver.query(uri, null, "apiKey = ? ", new String[]{position.getApiKey()}, null);
        // A null cursor skips both branches, so the position is neither inserted nor updated.
        if (mCursor != null) {
            mCursor.moveToFirst();
            int count = mCursor.getCount();
            closeCursor(mCursor);
            // Every column, including orderNum and note, is overwritten on update, so adding the
            // same apiKey twice leaves the row holding the second values.
            if (count > 0) {
                mContentResolver.update(uri, values, "apiKey = ? ", new String[]{position.getApiKey()});
            } else {
                mContentResolver.insert(uri, values);
            }
        }
    }

    public static synchronized boolean isFollowed(Context context, String apiKey) {
        Uri uri = BaseContentProvider.getTableUri("imoney_position");
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor mCursor = mContentResolver.query(uri, null, "apiKey = ? ", new String[]{apiKey}, null);
        boolean result = false;
        if (mCursor != null) {
            mCursor.moveToFirst();
            int count = mCursor.getCount();
            closeCursor(mCursor);
            result =  count > 0;
        }
        return result;
    }

    /**
     * Guards against closing twice; the caller must pass a non-null cursor.
     */
    private static void closeCursor(Cursor mCursor) {
        if (!mCursor.isClosed()) {
            mCursor.close();
        }
    }

    public static synchronized void removeAll(Context context) {
        Uri uri = BaseContentProvider.getTableUri("imoney_position");
        // The always-true condition deletes every row in the table.
        context.getContentResolver().delete(uri, "1=1", null);
    }

    public static synchronized void replaceAll(Context mContext, List<StockPosition> positions) {
        // Old rows are deleted before any new one is written, so a null list throws only after the
        // table has been emptied.
        removeAll(mContext);
        for (StockPosition p : positions) {
            add(mContext, p);
        }
    }

    public static List<StockPosition> list(Context context) {
        Uri uri = BaseContentProvider.getTableUri("imoney_position");
        // Sorted by orderNum ascending, the SQL default; a null cursor yields an empty list.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, "orderNum");
        List<StockPosition> list = new ArrayList<StockPosition>();
        if (cursor != null) {
            list = cursorToList(cursor);
            cursor.close();
        }
        return list;
    }

    private static List<StockPosition> cursorToList(Cursor cursor) {
        List<StockPosition> positions = new ArrayList<StockPosition>();
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, before any
        // row is read. An empty cursor gives an empty list because moveToFirst returns false.
        int apiKeyIndex = cursor.getColumnIndexOrThrow("apiKey");
        int nameIndex = cursor.getColumnIndexOrThrow("name");
        int marketIndex = cursor.getColumnIndexOrThrow("market");
        int symbolIndex = cursor.getColumnIndexOrThrow("symbol");
        int orderNumIndex = cursor.getColumnIndexOrThrow("orderNum");
        int localIndex = cursor.getColumnIndexOrThrow("local");
        int isIndexIndex = cursor.getColumnIndexOrThrow("isIndex");
        int noteIndex = cursor.getColumnIndexOrThrow("note");
        if (cursor.moveToFirst()) {
            do {
                StockPosition p = new StockPosition();
                p.setApiKey(cursor.getString(apiKeyIndex));
                p.setName(cursor.getString(nameIndex));
                p.setMarket(cursor.getString(marketIndex));
                p.setSymbol(cursor.getString(symbolIndex));
                p.setOrderNum(cursor.getInt(orderNumIndex));
                p.setLocal(cursor.getInt(localIndex) == 1);
                p.setIsIndex(cursor.getInt(isIndexIndex) == 1);
                p.setNote(cursor.getString(noteIndex));
                positions.add(p);
            } while (cursor.moveToNext());
        }
        return positions;
    }
}
