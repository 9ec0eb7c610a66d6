/*
 * Brings an older database to the current schema in two stages. First, each table listed in DAOS
 * gets any column its DAO declares but the table lacks. Then each registered per-version step
 * above the old version and up to the new one runs in ascending order. The steps sit in a static
 * map keyed by target version, filled once when the class loads.
 */
package com.netease.money.i.dao.base;

import android.database.sqlite.SQLiteDatabase;

import com.netease.money.i.dao.ExpertFollowInfoDao;
import com.netease.money.i.dao.FavOrNoticeDao;
import com.netease.money.i.dao.InformationDao;
import com.netease.money.i.dao.KVTableDao;
import com.netease.money.i.dao.StockAPIDao;
import com.netease.money.i.dao.StockInfoDao;
import com.netease.money.i.dao.StockSearchInfoDao;
import com.netease.money.i.dao.upgrade.DBUpgrader2;
import com.netease.money.i.dao.upgrade.DBUpgrader3;
import com.netease.money.i.dao.upgrade.DBUpgrader4;

import de.greenrobot.dao.AbstractDao;

import java.util.HashSet;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

public class DBUpgradeManager {
	
	/**
	 * Sorted by target version, so steps run in version order whatever order they were registered
	 * in.
	 */
	private static final NavigableMap<Integer, DBUpgrader> upgraders = new TreeMap<Integer, DBUpgrader>();
	public static final Set<Class<? extends AbstractDao<?, ?>>> DAOS = new HashSet<Class<? extends AbstractDao<?, ?>>>();
	static{
		DAOS.add(KVTableDao.class);
		DAOS.add(InformationDao.class);
		DAOS.add(ExpertFollowInfoDao.class);
		DAOS.add(FavOrNoticeDao.class);
		DAOS.add(StockSearchInfoDao.class);
		DAOS.add(StockInfoDao.class);
		DAOS.add(StockAPIDao.class);
		registerUpgrader(new DBUpgrader2());
		registerUpgrader(new DBUpgrader3());
		registerUpgrader(new DBUpgrader4());
	}

	private SQLiteDatabase db;
	public DBUpgradeManager(SQLiteDatabase db){
		this.db = db;
	}
	
	/**
	 * A second step with the same target version replaces the first.
	 */
	private static void registerUpgrader(DBUpgrader upgrader){
		upgraders.put(upgrader.targetVersion(), upgrader);
	}

	public void upgrade(int oldVersion, int newVersion) {
		DataBaseManager.DBUpgradeHelper.upgradeSchame(db);
		// Open below and closed above: from 1 to 4 runs steps 2, 3 and 4, while from 3 to 4 runs
		// only step 4.
		for (Map.Entry<Integer, DBUpgrader> elem : upgraders.subMap(oldVersion, false, newVersion, true).entrySet()) {
			DBUpgrader upgrader = elem.getValue();
			upgrader.upgrade(db);
		}
	}

}
