/*
 * Builds the schema for a new database: createTables, run by DBHelper.onCreate, creates only the
 * read-news table, which has an autoincrement _id and a readed_docid text column.
 */
package com.netease.money.i.common.db;

import android.database.sqlite.SQLiteDatabase;

public class TableCreator {
	public static final String _TABLE_READED_INFO = "readed_info";
	public static final String _TABLE_IMONEY_POSITION = "imoney_position";

	public static void createTables(final SQLiteDatabase db) {
		createLocalINewsRead(db);

	}

	// 已读新闻表
	private static void createLocalINewsRead(final SQLiteDatabase db) {
		// IF NOT EXISTS means a repeated call leaves an existing table and its rows untouched.
		StringBuilder SQL_CREATE_READED_INFO = new StringBuilder()
				.append("CREATE TABLE  IF NOT EXISTS ")
				.append(_TABLE_READED_INFO)
				.append(" (")
				.append("_id")// 主健
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("readed_docid")// 文章Docid
				.append(" NTEXT);");

		db.execSQL(SQL_CREATE_READED_INFO.toString());
	}
}
