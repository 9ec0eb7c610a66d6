/*
 * Lazily created singleton that bundles stock storage operations across several greenDAO DAOs.
 * Search history uses StockSearchInfoDao, and followed stocks use StockInfoDao; both come from
 * DataBaseManager's current session. StockAPI rows and the anonymous StockInfoDao come from the
 * global DAO's session instead. Every StockInfoDao access goes through getStockInfoDao, which
 * first clears the current session's cache.
 */
package com.netease.money.i.dao;

import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.dao.base.DataBaseManager;
import com.netease.money.utils.CollectionUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collection;
import java.util.List;

public class StockDao {
    private static StockDao mInstance = null;
    private StockDao(){}

    public static StockDao getInstance(){
        if(null == mInstance){
            synchronized(StockDao.class){
                if(null == mInstance){
                    mInstance = new StockDao();
                }
            }
        }
        return mInstance;
    }

    public void insertOrReplaceHistory(StockSearchInfo info){
        info.getApiKey();
        // Stamps the entry with the current time before it is written, replacing any existing row
        // with the same key.
        info.setSearchTime(DateUtils.now());
        DataBaseManager.getInstance().getSession().getStockSearchInfoDao().insertOrReplace(info);
    }

    public List<StockSearchInfo> getStockSearchHistory(){
        return DataBaseManager.getInstance().getSession().getStockSearchInfoDao().loadAll();
    }

    public void clearStockSearchHistory(){
        DataBaseManager.getInstance().getSession().getStockSearchInfoDao().deleteAll();
    }

    public void updateNote(String apiKey, String note) {
        // Does nothing when no stock is stored under apiKey.
        StockInfo rsp = getStockInfoDao().load(apiKey);
        if(rsp != null){
            rsp.setNote(note);
            getStockInfoDao().update(rsp);
        }
    }

    public void insertOrReplace(StockInfo info){
        getStockInfoDao().insertOrReplace(info);
        // The session is cleared after the write, so later loads read the database instead of
        // returning an entity cached before the write.
        DataBaseManager.getInstance().getSession().clear();
    }

    public void hadSyncToServer(String apiKey){
        // Marks every row matching apiKey as no longer local and writes them back in one
        // transaction. If nothing matches, nothing is written.
        QueryBuilder<StockInfo> queryBuilder = getStockInfoDao().queryBuilder();
        queryBuilder.where(StockInfoDao.Properties.ApiKey.eq(apiKey));
        List<StockInfo> list = queryBuilder.list();
        if(CollectionUtils.hasElement(list)){
            for(StockInfo info : list){
                info.setLocal(false);
            }
            getStockInfoDao().insertOrReplaceInTx(list);
        }
    }

    public void insertOrReplaceStocks(List<StockInfo> list){
        if(CollectionUtils.hasElement(list)){
            getStockInfoDao().insertOrReplaceInTx(list);
        }
    }

    public void insertOrReplaceAPIS(Collection<StockAPI> apis){
        // Writes to the global session's table, not the current session's.
        getStockAPIDao().insertOrReplaceInTx(apis);
    }

   public StockAPIDao getStockAPIDao(){
        return DataBaseManager.getInstance().getGlobalDao().getDaoSession().getStockAPIDao();
   }

    public StockInfoDao getAnonymousInfoDao(){
        return DataBaseManager.getInstance().getGlobalDao().getDaoSession().getStockInfoDao();
    }

    public List<StockAPI> queryStockAPI(List<String> apiKeys){
        List<StockAPI> list = null;
        // Returns null, not an empty list, when CollectionUtils.hasElement rejects apiKeys.
        if(CollectionUtils.hasElement(apiKeys)){
            StockAPIDao stockAPIDao = getStockAPIDao();
            list = stockAPIDao.queryBuilder().where(StockAPIDao.Properties.ApiKey.in(apiKeys)).list();
        }
        return list;
    }

    public List<StockInfo> loadAllStock(){
        // Returns stocks sorted ascending by OrderNum.
        return getStockInfoDao().queryBuilder().orderAsc(StockInfoDao.Properties.OrderNum).list();
    }

    public StockInfo querryStockByAPIKey(String apiKey){
        return getStockInfoDao().load(apiKey);
    }

    public void deleteStock(String apiKey){
        getStockInfoDao().deleteByKey(apiKey);
    }

    private StockInfoDao getStockInfoDao(){
        // clear the session cache so entities are read from the database
        DataBaseManager.getInstance().getSession().clear();
        return DataBaseManager.getInstance().getSession().getStockInfoDao();
    }

    public void deleteAll(){
        getStockInfoDao().deleteAll();
    }

    public boolean isFollowed(String apiKey){
        return getStockInfoDao().load(apiKey) != null;
    }

    public boolean isAlertSet(String apiKey){
        StockInfo load = getStockInfoDao().load(apiKey);
        // Returns false for a stock that is not followed, as well as for one that is followed
        // without an alert.
        return load != null && load.isAlert();
    }
}
