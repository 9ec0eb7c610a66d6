/*
 * Keeps a search history in the "search_history" table through the app's content provider. Each
 * entry is keyed by the model's apiKey and ordered by a searchTime timestamp. addOrUpdateSearch
 * inserts a new key or only refreshes the time of an existing one. getHistory reads entries newest
 * first into SearchModel objects, and clearHistory empties the table.
 */
package com.netease.money.i.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.netease.money.i.common.db.BaseContentProvider;
import com.netease.money.i.common.search.SearchModel;
import com.netease.money.i.common.util.db.WhereStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class SearchDbModel {

    public static void addOrUpdateSearch(Context context, SearchModel model) {

        Uri uri = BaseContentProvider.getTableUri("search_history");

        // Only _id is projected because the query just checks whether a row with this apiKey
        // already exists.
        Cursor cr = context.getContentResolver().query(uri, new String[]{"_id"}, new WhereStringBuilder().append("apiKey").toString(), new String[]{model.getApiKey()}, null);
        boolean isContain = false;
        // A null cursor is treated as "not present", so the search is inserted as a new row.
        if (cr != null) {
            isContain = cr.getCount() > 0;
            cr.close();
        }
        ContentValues values = new ContentValues();
        long time = System.currentTimeMillis();
        // An existing entry only gets a new searchTime; its name, market, symbol and isIndex keep
        // the values from the first insert.
        if (isContain) {
            values.put("searchTime", time);
            context.getContentResolver().update(uri, values, new WhereStringBuilder().append("apiKey").toString(), new String[]{model.getApiKey()});
        } else {
            values.put("searchTime", time);
            values.put("apiKey", model.getApiKey());
            values.put("name", model.getName());
            values.put("market", model.getMarket());
            values.put("symbol", model.getSymbol());
            // The boolean is stored as 1 or 0, matching the == 1 test in cursorToList.
            values.put("isIndex", model.isIndex()? 1 : 0);
            context.getContentResolver().insert(uri, values);
        }

    }

    public static List<SearchModel> getHistory(Context context) {
        Uri uri = BaseContentProvider.getTableUri("search_history");
        // Sorting by searchTime DESC puts the most recent search first.
        Cursor c = context.getContentResolver().query(uri, new String[]{"apiKey", "name", "market", "symbol", "isIndex"}, null, null, "searchTime DESC");
        // The finally block closes the cursor even if cursorToList throws on a missing column.
        try {
            return cursorToList(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Expects a non-null cursor; each row becomes one SearchModel, and an empty cursor yields an
     * empty list.
     */
    private static List<SearchModel> cursorToList(Cursor cr) {
        List<SearchModel> history = new ArrayList<>();
        // getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks a column,
        // so the column list here must match the projection in getHistory.
        int columnApiKey = cr.getColumnIndexOrThrow("apiKey");
        int columnName = cr.getColumnIndexOrThrow("name");
        int columnMarket = cr.getColumnIndexOrThrow("market");
        int columnSymbol = cr.getColumnIndexOrThrow("symbol");
        int columnIndex = cr.getColumnIndexOrThrow("isIndex");
        if (cr.moveToFirst()) {
            do {
                SearchModel model = new SearchModel();
                model.setApiKey(cr.getString(columnApiKey));
                model.setName(cr.getString(columnName));
                model.setMarket(cr.getString(columnMarket));
                model.setSymbol(cr.getString(columnSymbol));
                // Only the value 1 reads as true; 0 or any other number gives false.
                model.setIsIndex(cr.getInt(columnIndex) == 1);
                history.add(model);
            } while (cr.moveToNext());
        }
        return history;
    }

    public static void clearHistory(Context context) {
        Uri uri = BaseContentProvider.getTableUri("search_history");
        // A null selection deletes every row in the table.
        context.getContentResolver().delete(uri, null, null);
    }

}
