/*
 * Version 4 step: passes INFO_PACKAGE to DBQuerryUtil.deletetable, then creates the
 * SubcripInfoPojo table if absent; that DAO is not in DBUpgradeManager.DAOS, so column top-ups
 * skip it.
 */
package com.netease.money.i.dao.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.netease.money.db.DBQuerryUtil;
import com.netease.money.i.dao.SubcripInfoPojoDao;
import com.netease.money.i.dao.base.DBUpgrader;

public class DBUpgrader4 implements DBUpgrader{

	@Override
	public Integer targetVersion() {
		return 4;
	}

	@Override
	public void upgrade(SQLiteDatabase db) {
		DBQuerryUtil.deletetable(db, "INFO_PACKAGE");//这个老版本的表 先删除
		SubcripInfoPojoDao.createTable(db, true);
	}

}
