/*
 * Opens the app's SQLite database through one shared SQLiteOpenHelper. getInstance builds the
 * helper once; getDB hands out one writable database and opens it again if it was closed, and it
 * is synchronized so callers do not race on that field. A new database gets its tables from
 * TableCreator inside one transaction. An upgrade from version 16 adds a note column to the
 * position table; upgrades from other versions change no schema.
 */
package com.netease.money.i.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.money.log.ALog;

public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper mInstance = null;
	private static final String DATABASE_NAME = "netease_stock_16.db";
	private static final int DATABASE_VERSION = 17;
	private SQLiteDatabase mDB;
	private Context mContext;

	private DBHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context.getApplicationContext();
	}

	public static DBHelper getInstance(final Context context) {
		if (mInstance == null) {
			synchronized (DBHelper.class) {
				if (mInstance == null) {
					mInstance = new DBHelper(context);
				}
			}
		}
		return mInstance;
	}

	public synchronized SQLiteDatabase getDB() {
		if (mDB == null) {
			mDB = getWritableDatabase();
		}

		if (!mDB.isOpen()) {
			mDB = getWritableDatabase();
		}
		return mDB;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		try {
			db.beginTransaction();
			TableCreator.createTables(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		ALog.d("oldVersion %s newVersion %s", oldVersion, newVersion);
		try {

			// alterDb runs before beginTransaction, so the column is added outside the
			// transaction.
			if (oldVersion == 16) {
				alterDb(db);
			}
			db.beginTransaction();

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 在_TABLE_IMONEY_POSITION表上增加笔记字段
	 * 
	 * @param db
	 * @return 是否增加了字段
	 */
	private boolean alterDb(final SQLiteDatabase db) {
		Cursor cursor = null;
		boolean columnAdded = false;
		try {
			String sql = new StringBuilder().append("pragma table_info ( ")
					.append(TableCreator._TABLE_IMONEY_POSITION).append(" )")
					.toString();

			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() == 0) {
					// 表不存在
					return false;
				}
				StringBuffer sb = new StringBuffer();
				sb.append(" ALTER TABLE  ")
						.append(TableCreator._TABLE_IMONEY_POSITION)
						.append(" Add   COLUMN  note  NTEXT  ");
				db.execSQL(sb.toString());
				columnAdded = true;
			}
		} catch (Exception e) {
			// A failed query or ALTER is printed and swallowed, so the method reports false and
			// the upgrade goes on.
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return columnAdded;
	}

}
