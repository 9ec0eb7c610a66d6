/*
 * Version 3 step: adds the Stype column, typed TEXT, to the STOCK_INFO table through DBQuerryUtil,
 * taking the column name from the generated StockInfoDao property.
 */
package com.netease.money.i.dao.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.netease.money.db.DBQuerryUtil;
import com.netease.money.i.dao.StockInfoDao;
import com.netease.money.i.dao.base.DBUpgrader;

public class DBUpgrader3 implements DBUpgrader{

	@Override
	public Integer targetVersion() {
		return 3;
	}

	@Override
	public void upgrade(SQLiteDatabase db) {
		DBQuerryUtil.addFieldTable(db, StockInfoDao.Properties.Stype.columnName," TEXT ","STOCK_INFO");
	}


}
