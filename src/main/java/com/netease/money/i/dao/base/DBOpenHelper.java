/*
 * Builds or upgrades a database for SQLiteOpenHelper: a new file gets every greenDAO table, and an
 * older one is handed to DBUpgradeManager.
 */
package com.netease.money.i.dao.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.netease.money.i.dao.DaoMaster;

public class DBOpenHelper extends SQLiteOpenHelper{
	public DBOpenHelper(Context context,String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("greenDAO", "Creating tables for schema version 4");
		// false leaves out IF NOT EXISTS, which holds because onCreate runs only for a freshly
		// created file.
		DaoMaster.createAllTables(db, false);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		new DBUpgradeManager(db).upgrade(oldVersion, newVersion);
	}
}
