/*
 * Holds the key names and numeric codes used for info packages and info lists, and a store of read
 * document ids in the readed_info table. isReadedInfo looks an id up through the content resolver
 * on the calling thread. addReadedInfo hands the id to AddReadedInfoTask, which runs off the main
 * thread and repeats that lookup. It then counts and trims the table with direct SQL through
 * DBHelper and inserts the new id through the content resolver. Lookups and inserts go through the
 * provider, while the count and trim go straight to the database.
 */
package com.netease.money.i.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.netease.money.i.common.db.BaseContentProvider;
import com.netease.money.i.common.db.DBHelper;

public class InfoModel {
    /**
     * readed_info is capped at this many rows. AddReadedInfoTask deletes the oldest rows when the
     * count reaches it.
     */
    public static final int MAX_STORE_COUNT = 100;

    public static final String DATA = "data";

    public static final String INFO_NAME = "name";
    public static final String INFO_ID = "id";
    public static final String INFO_DESC = "description";
    public static final String INFO_ICON_URL = "iconUrl";

    public static final String INFO_PACKAGE_ID = "infoPackageId";
    public static final String INFO_PACKAGE_NAME = "infoPackageName";
    public static final String INFO_PACKAGE_STOCK_SYMBOL = "symbol";

    /**
     * Column of readed_info that holds a read document's id.
     */
    public static final String READED_DOCID = "readed_docid";

    /**
     * Several constants share the same key text, such as "id" and "url"; each names that key in a
     * different kind of record.
     */
    public static final String TRANSACTION_ID = "id";
    public static final String TRANSACTION_URL = "url";
    public static final String INFO_LIST_ID = "id";
    public static final String INFO_LIST_TITLE = "title";
    public static final String INFO_LIST_ORDERNUM = "orderNum";
    public static final String INFO_LIST_URL = "url";
    public static final String INFO_LIST_CREATETIME = "createTime";
    public static final String INFO_LIST_IMAGE_URL = "imageUrl";
    public static final String INFO_LIST_AUTH = "auth";
    public static final String INFO_LIST_STOCKLIST = "stockList";
    public static final String INFO_LIST_DIGEST = "digest";
    public static final String INFO_LIST_REPLYBOARD = "replyBoard";
    public static final String INFO_LIST_REPLYCOUNT = "replyCount";

    // ad
    public static final String INFO_LIST_AD = "imoney_ad";
    public static final String INFO_LIST_ADINFO = "imoney_ad_info";

    //live
    public static final String INFO_LIST_LIVEID = "roomId";
    public static final String INFO_LIST_ISLIVE = "isLive";
    //packages

    public static final String PACK_NAME = "name";
    public static final String PACK_DESCRIPTION = "description";
    public static final String PACK_ID = "id";
    public static final String PACK_TYPE = "type";
    public static final String PACK_PRICE = "price";
    public static final String PACK_OVERDUE = "overdue";
    public static final String PACK_END_TIME = "endTime";
    public static final String PACK_PRICE_LIST = "infoPackagePrice";
    public static final String PACK_TOPICID = "topicId";
    public static final String PACK_SUB_COUNT = "subscriptionCount";
    public static final String PACK_PRICE_ID = "id";
    public static final String PACK_PRICE_NOTE = "note";
    public static final String PACK_PRICE_PERIOD = "subscriptPeriod";

    /**
     * Codes compared against the value found under PACK_TYPE.
     */
    public static final int PACK_TYPE_PAID = 0;
    public static final int PACK_TYPE_FREE = 1;
    public static final int PACK_TYPE_IMONEY = 2;
    public static final int PACK_TYPE_LIVE = 3;
    public static final int PACK_TYPE_NO_PIC = 4;//没有配图

    /**
     * Codes for a price's subscription period, from one month up to one year.
     */
    public static final int PACK_PRICE_TYPE_MONTH = 1;
    public static final int PACK_PRICE_TYPE_QUARTER = 2;
    public static final int PACK_PRICE_TYPE_HALF_YEAR = 3;
    public static final int PACK_PRICE_TYPE_YEAR = 4;

    /**
     * Returns before the row is written, so an isReadedInfo call made right after may still return
     * false.
     */
    public static void addReadedInfo(Context context, String str) {
        AddReadedInfoTask tast = new AddReadedInfoTask(context, str);
        tast.execute();
    }

    /**
     * Counts matching rows and returns true when there is at least one. A null cursor counts as
     * not read.
     */
    public static boolean isReadedInfo(Context context, String str) {
        ContentValues cv = new ContentValues();
        cv.put(READED_DOCID, str);
        String selection = READED_DOCID + "=?";
        Cursor c = context.getContentResolver().query(BaseContentProvider.getTableUri("readed_info"), new String[]{READED_DOCID}
                , selection, new String[]{str}, null);
        int count = 0;
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        return count != 0;
    }

    /**
     * The id comes from the constructor, and the execute parameters are not read. The result is
     * always TRUE.
     */
    public static class AddReadedInfoTask extends AsyncTask<String, Integer, Boolean> {
        private Context context;
        private String id;

        public AddReadedInfoTask(Context context, String str) {
            this.context = context;
            this.id = str;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Ids already stored are skipped, so re-reading a document neither adds a row nor
            // triggers trimming.
            if (!isReadedInfo(context, id)) {
                DBHelper database = DBHelper.getInstance(context);
                SQLiteDatabase db = database.getDB();
                Cursor cursor = db.rawQuery("select count(*), min(_id) ,max(_id) from readed_info", null);
                cursor.moveToFirst();
                // Eviction happens once the count reaches MAX_STORE_COUNT rows.
                if (cursor.getInt(0) >= MAX_STORE_COUNT) {
                    // Deletes the oldest rows so that MAX_STORE_COUNT - 1 remain before the insert.
                    db.execSQL("delete  from readed_info where _id not in (select _id from readed_info order by _id desc limit ?)",
                            new Object[]{Integer.valueOf(MAX_STORE_COUNT - 1)});
                }
                cursor.close();

                ContentValues values = new ContentValues();
                values.put(READED_DOCID, id);
                // Worked example: with 100 rows, the trim keeps the 99 highest _id values and this
                // insert brings the table back to 100.
                context.getContentResolver().insert(BaseContentProvider.getTableUri("readed_info"), values);
            }

            return Boolean.TRUE;
        }
    }
}
