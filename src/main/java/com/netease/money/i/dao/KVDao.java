/*
 * A string key-value store kept in KVTable rows and reached through this single eagerly created
 * instance. Each call fetches the KVTableDao from DataBaseManager's current session. A missing key
 * reads as null, and removing a missing key does nothing.
 */
package com.netease.money.i.dao;

import com.netease.money.i.dao.base.DataBaseManager;

public class KVDao {
    private static final KVDao mInstance = new KVDao();
    private KVDao(){}

    public static KVDao getInstance(){
        return mInstance;
    }

    public String getV(String k){
        String value = null;
        KVTable kvTable = getKvTableDao().load(k);
        if(kvTable != null){
            value = kvTable.getValue();
        }
        return value;
    }

    public void removeV(String k){
        KVTable record = getKvTableDao().load(k);
        if(record != null){
            getKvTableDao().delete(record);
        }
    }

    /**
     * Returns true only when no row existed for k before this call. Either way, insertOrReplace
     * writes v.
     */
    public boolean updateKV(String k,String v){
        boolean isInsert = false;
        KVTable record = getKvTableDao().load(k);
        if(record == null){
            record = new KVTable(k,v);
            isInsert = true;
        }else{
            record.setValue(v);
        }
        getKvTableDao().insertOrReplace(record);
        return isInsert;
    }

    public void updateKVTable(String k,String v){
        // Skips the lookup and always writes a new entity, replacing any existing row with key k.
        KVTable record = new KVTable(k,v);
        getKvTableDao().insertOrReplace(record);
    }

    private KVTableDao getKvTableDao(){
        // Fetched on every call, so each operation uses whatever session DataBaseManager holds at
        // that moment.
        return DataBaseManager.getInstance().getSession().getKVTableDao();
    }


}
