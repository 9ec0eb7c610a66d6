/*
 * Holds one greenDAO session over a SQLiteDatabase that serves eight entity tables. The
 * constructor clones each table's DaoConfig from the shared map, gives the clone an identity scope
 * of the requested type, builds the DAO against this session and registers it under its entity
 * class. Because each config is cloned, every session keeps its own identity caches. clear empties
 * those caches without touching any rows.
 */
package com.netease.money.i.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the table configs; each owns the identity scope that clear empties.
     */
    private final DaoConfig informationDaoConfig;
    private final DaoConfig favOrNoticeDaoConfig;
    private final DaoConfig expertFollowInfoDaoConfig;
    private final DaoConfig kVTableDaoConfig;
    private final DaoConfig stockSearchInfoDaoConfig;
    private final DaoConfig stockInfoDaoConfig;
    private final DaoConfig stockAPIDaoConfig;
    private final DaoConfig subcripInfoPojoDaoConfig;

    /**
     * Built once in the constructor; each getter returns the same DAO instance for the life of the
     * session.
     */
    private final InformationDao informationDao;
    private final FavOrNoticeDao favOrNoticeDao;
    private final ExpertFollowInfoDao expertFollowInfoDao;
    private final KVTableDao kVTableDao;
    private final StockSearchInfoDao stockSearchInfoDao;
    private final StockInfoDao stockInfoDao;
    private final StockAPIDao stockAPIDao;
    private final SubcripInfoPojoDao subcripInfoPojoDao;

    /**
     * daoConfigMap must hold an entry for every one of the eight DAO classes. A missing entry
     * yields null, and the clone call then throws a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the shared config in the map, which other
        // sessions built from the same map would also read.
        informationDaoConfig = daoConfigMap.get(InformationDao.class).clone();
        informationDaoConfig.initIdentityScope(type);

        favOrNoticeDaoConfig = daoConfigMap.get(FavOrNoticeDao.class).clone();
        favOrNoticeDaoConfig.initIdentityScope(type);

        expertFollowInfoDaoConfig = daoConfigMap.get(ExpertFollowInfoDao.class).clone();
        expertFollowInfoDaoConfig.initIdentityScope(type);

        kVTableDaoConfig = daoConfigMap.get(KVTableDao.class).clone();
        kVTableDaoConfig.initIdentityScope(type);

        stockSearchInfoDaoConfig = daoConfigMap.get(StockSearchInfoDao.class).clone();
        stockSearchInfoDaoConfig.initIdentityScope(type);

        stockInfoDaoConfig = daoConfigMap.get(StockInfoDao.class).clone();
        stockInfoDaoConfig.initIdentityScope(type);

        stockAPIDaoConfig = daoConfigMap.get(StockAPIDao.class).clone();
        stockAPIDaoConfig.initIdentityScope(type);

        subcripInfoPojoDaoConfig = daoConfigMap.get(SubcripInfoPojoDao.class).clone();
        subcripInfoPojoDaoConfig.initIdentityScope(type);

        // DAOs are created only after their configs have scopes, so each DAO starts with its own
        // cache.
        informationDao = new InformationDao(informationDaoConfig, this);
        favOrNoticeDao = new FavOrNoticeDao(favOrNoticeDaoConfig, this);
        expertFollowInfoDao = new ExpertFollowInfoDao(expertFollowInfoDaoConfig, this);
        kVTableDao = new KVTableDao(kVTableDaoConfig, this);
        stockSearchInfoDao = new StockSearchInfoDao(stockSearchInfoDaoConfig, this);
        stockInfoDao = new StockInfoDao(stockInfoDaoConfig, this);
        stockAPIDao = new StockAPIDao(stockAPIDaoConfig, this);
        subcripInfoPojoDao = new SubcripInfoPojoDao(subcripInfoPojoDaoConfig, this);

        // Maps each entity class to its DAO so the base session's generic entity methods reach the
        // right table.
        registerDao(Information.class, informationDao);
        registerDao(FavOrNotice.class, favOrNoticeDao);
        registerDao(ExpertFollowInfo.class, expertFollowInfoDao);
        registerDao(KVTable.class, kVTableDao);
        registerDao(StockSearchInfo.class, stockSearchInfoDao);
        registerDao(StockInfo.class, stockInfoDao);
        registerDao(StockAPI.class, stockAPIDao);
        registerDao(SubcripInfoPojo.class, subcripInfoPojoDao);
    }
    
    /**
     * Drops cached entity objects only. Later loads read the rows again from the database and
     * return fresh objects.
     */
    public void clear() {
        informationDaoConfig.getIdentityScope().clear();
        favOrNoticeDaoConfig.getIdentityScope().clear();
        expertFollowInfoDaoConfig.getIdentityScope().clear();
        kVTableDaoConfig.getIdentityScope().clear();
        stockSearchInfoDaoConfig.getIdentityScope().clear();
        stockInfoDaoConfig.getIdentityScope().clear();
        stockAPIDaoConfig.getIdentityScope().clear();
        subcripInfoPojoDaoConfig.getIdentityScope().clear();
    }

    public InformationDao getInformationDao() {
        return informationDao;
    }

    public FavOrNoticeDao getFavOrNoticeDao() {
        return favOrNoticeDao;
    }

    public ExpertFollowInfoDao getExpertFollowInfoDao() {
        return expertFollowInfoDao;
    }

    public KVTableDao getKVTableDao() {
        return kVTableDao;
    }

    public StockSearchInfoDao getStockSearchInfoDao() {
        return stockSearchInfoDao;
    }

    public StockInfoDao getStockInfoDao() {
        return stockInfoDao;
    }

    public StockAPIDao getStockAPIDao() {
        return stockAPIDao;
    }

    public SubcripInfoPojoDao getSubcripInfoPojoDao() {
        return subcripInfoPojoDao;
    }

}
