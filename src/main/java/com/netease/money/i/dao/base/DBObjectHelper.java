/*
 * Opens the SQLite file named after a user, as the name plus ".db", at schema version 4, and keeps
 * one greenDAO session over it.
 */
package com.netease.money.i.dao.base;

import android.database.sqlite.SQLiteDatabase;

import com.netease.money.i.IMoneyApp;
import com.netease.money.i.dao.DaoMaster;
import com.netease.money.i.dao.DaoSession;

public class DBObjectHelper {
	private DaoSession daoSession;

	public DaoSession getDaoSession() {
		return daoSession;
	}

	DBObjectHelper(String user) {
		DBOpenHelper helper = new DBOpenHelper(IMoneyApp.getInstance(), user+".db",null, 4);
		// Getting the writable database runs DBOpenHelper's onCreate or onUpgrade first, so the
		// schema is current before the session is built.
		SQLiteDatabase db = helper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
	}
}
