/*
 * Declares one migration step and the database version it upgrades to.
 */
package com.netease.money.i.dao;

import android.database.sqlite.SQLiteDatabase;

public interface DBUpgrader {

    Integer targetVersion();

    void upgrade(SQLiteDatabase db);
}
