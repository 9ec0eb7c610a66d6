/*
 * Holds one SQLite database at SCHEMA_VERSION, registers the DAO classes for eight tables and
 * opens DaoSession objects that share those DAO configs. createAllTables runs every table's CREATE
 * TABLE; with ifNotExists true, tables that already exist are left unchanged.
 */
package com.netease.money.i.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the base class as the schema version of this database.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        InformationDao.createTable(db, ifNotExists);
        FavOrNoticeDao.createTable(db, ifNotExists);
        ExpertFollowInfoDao.createTable(db, ifNotExists);
        KVTableDao.createTable(db, ifNotExists);
        StockSearchInfoDao.createTable(db, ifNotExists);
        StockInfoDao.createTable(db, ifNotExists);
        StockAPIDao.createTable(db, ifNotExists);
        SubcripInfoPojoDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets an entry in daoConfigMap, which newSession hands to
        // DaoSession; a new table needs a line here and one in createAllTables.
        registerDaoClass(InformationDao.class);
        registerDaoClass(FavOrNoticeDao.class);
        registerDaoClass(ExpertFollowInfoDao.class);
        registerDaoClass(KVTableDao.class);
        registerDaoClass(StockSearchInfoDao.class);
        registerDaoClass(StockInfoDao.class);
        registerDaoClass(StockAPIDao.class);
        registerDaoClass(SubcripInfoPojoDao.class);
    }

    public DaoSession newSession() {
        // Same as newSession(IdentityScopeType.Session).
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
