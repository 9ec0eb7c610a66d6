/*
 * One schema step: the version it reaches and the work that gets there.
 */
package com.netease.money.i.dao.base;

import android.database.sqlite.SQLiteDatabase;

public interface DBUpgrader {
	Integer targetVersion();
	void upgrade(SQLiteDatabase db);
}
