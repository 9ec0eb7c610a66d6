/*
 * Version 2 step: adds the StockAPI table, and true makes creation IF NOT EXISTS, so an existing
 * table is left alone.
 */
package com.netease.money.i.dao.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.netease.money.i.dao.StockAPIDao;
import com.netease.money.i.dao.base.DBUpgrader;

public class DBUpgrader2 implements DBUpgrader{
	@Override
	public Integer targetVersion() {
		return 2;
	}

	@Override
	public void upgrade(SQLiteDatabase db) {
		StockAPIDao.createTable(db, true);
		
	}
}
