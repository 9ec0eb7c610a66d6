/*
 * Runs database migrations: it first brings the table structures up to date, then applies
 * version-specific upgraders kept in a static map ordered by target version. DAOS lists the DAO
 * classes of the app's tables.
 */
package com.netease.money.i.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class DBUpgradeManager {

    private static final NavigableMap<Integer, DBUpgrader> upgraders = new TreeMap<Integer, DBUpgrader>();
    public static final Set<Class<? extends AbstractDao<?, ?>>> DAOS = new HashSet<Class<? extends AbstractDao<?, ?>>>();

    static {
        DAOS.add(KVTableDao.class);
        DAOS.add(InformationDao.class);
        DAOS.add(ExpertFollowInfoDao.class);
        DAOS.add(FavOrNoticeDao.class);
        DAOS.add(StockSearchInfoDao.class);
        DAOS.add(StockInfoDao.class);
    }

    private SQLiteDatabase db;

    public DBUpgradeManager(SQLiteDatabase db){
        this.db = db;
    }

    /**
     * A later upgrader with the same target version replaces the earlier one.
     */
    private static void registerUpgrader(DBUpgrader upgrader) {
        upgraders.put(upgrader.targetVersion(), upgrader);
    }

    /**
     * Upgrades the schema, then runs every registered upgrader whose target version
     * lies after oldVersoin and up to and including targetVersion.
     */
    public void upgrade(int oldVersoin, int targetVersion) {

        //升级表结构
        DBUpgradeHelper.upgradeSchame(db);

        // Iterates in ascending version order; for example, old 3 and target 5 runs the upgraders
        // for 4 then 5. Equal versions run none. An old version above the target makes subMap
        // throw IllegalArgumentException after the schema step has already run.
        SortedMap<Integer, DBUpgrader> subMap = upgraders.subMap(oldVersoin, false, targetVersion, true);
        Iterator<Map.Entry<Integer, DBUpgrader>> iterator = subMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Integer, DBUpgrader> next = iterator.next();
            next.getValue().upgrade(db);
        }
    }
}
