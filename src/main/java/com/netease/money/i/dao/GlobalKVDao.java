/*
 * Provides a string key-value store over the KVTable table through one eagerly built instance.
 * Every call fetches the KVTableDao afresh from DataBaseManager's global DAO session, so it always
 * works on whatever session that manager currently holds. Lookups go by the primary key k.
 */
package com.netease.money.i.dao;

import com.netease.money.i.dao.base.DataBaseManager;

/**
 * 全局的配置信息
 * 
 */
public class GlobalKVDao {

	private static final GlobalKVDao mInstance = new GlobalKVDao();

	private GlobalKVDao() {
	}

	public static GlobalKVDao getInstance() {
		return mInstance;
	}

	/**
	 * Returns null both when the key is absent and when the stored value is null.
	 */
	public String getV(String k) {
		KVTable temp = getKvTableDao().load(k);
		if (temp != null) {
			return temp.getValue();
		}
		return null;
	}

	public void removeV(String k) {
		KVTable temp = getKvTableDao().load(k);
		if (temp != null) {
			getKvTableDao().delete(temp);
		}
	}

	/**
	 * Loads first so it can report whether the key was new. For example, the first updateKV("a",
	 * "1") returns true and a second call with the same key returns false.
	 */
	public boolean updateKV(String k, String v) {
		boolean isFirst = false;
		KVTable kv = getKvTableDao().load(k);
		if (kv == null) {
			kv = new KVTable(k, v);
			isFirst = true;
		} else {
			kv.setValue(v);
		}
		getKvTableDao().insertOrReplace(kv);
		return isFirst;
	}

	/**
	 * Writes without loading, so it can't tell an insert from a replace.
	 */
	public void updateKVTable(String k, String v) {
		getKvTableDao().insertOrReplace(new KVTable(k, v));
	}

	private KVTableDao getKvTableDao() {
		return DataBaseManager.getInstance().getGlobalDao().getDaoSession().getKVTableDao();
	}
}
