/*
 * Hands out greenDAO sessions per user. A lazily built singleton caches one DBObjectHelper per
 * user name, so each database file is opened once, and it picks the logged-in account's database
 * or the shared global one. The nested DBUpgradeHelper adds missing columns during upgrades by
 * comparing each DAO's reflected Properties with SQLite's table_info for its table.
 */
package com.netease.money.i.dao.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.money.i.dao.DaoSession;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.log.LayzLog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataBaseManager{
	public static final String GLOBAL = "global";//全局用户
	private static DataBaseManager mInstance = null;
	/**
	 * Keyed by user name, and also the lock for lookups, so two threads asking for one user share
	 * a single helper.
	 */
	private Map<String,DBObjectHelper> dbs = new HashMap<String,DBObjectHelper>();
	private DataBaseManager() {
	}

	public static DataBaseManager getInstance() {
		if (mInstance == null) {
			synchronized (DataBaseManager.class) {
				if (mInstance == null) {
					mInstance = new DataBaseManager();
				}
			}
		}
		return mInstance;
	}

	public DBObjectHelper getPersonalDao(String user) {
		synchronized (dbs) {
			DBObjectHelper dbobj = dbs.get(user);
			if (dbobj == null) {
				dbobj = new DBObjectHelper(user);
				dbs.put(user, dbobj);
			}
			return dbobj;
		}
	}

	public DBObjectHelper getGlobalDao() {
		synchronized (dbs) {
			DBObjectHelper dbobj = dbs.get(GLOBAL);
			if (dbobj == null) {
				dbobj = new DBObjectHelper(GLOBAL);
				dbs.put(GLOBAL, dbobj);
			}
			return dbobj;
		}
	}
	
	/**
	 * Logged out maps to the same cached global entry that getGlobalDao returns, and logged in
	 * maps to a database named after the account.
	 */
	public DBObjectHelper getCurrDB(){
		if(!AccountModel.isLogged()){
			return mInstance.getPersonalDao(GLOBAL);
		}else{
			return getPersonalDao(AccountModel.getAccount());
		}
	}
	
	/**
	 * Resolved from login state at call time, so a session fetched before a user switch still
	 * points at the earlier user's file.
	 */
	public DaoSession getSession(){
		return getCurrDB().getDaoSession();
	}

	public static class DBUpgradeHelper {
		public static void upgradeSchame(SQLiteDatabase db) {
			for(Class<? extends AbstractDao<?, ?>> daoDesc : DBUpgradeManager.DAOS){
				alterTable(db, daoDesc);
			}
		}

		/**
		 * Returns true if at least one column was added. Exceptions are logged and swallowed, and
		 * any columns added before the failure stay in place.
		 */
		private static boolean alterTable(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoDesc) {
			boolean isAlter = false;
			Cursor cursor = null;
			try {
				Field field = daoDesc.getField("TABLENAME");
				String tablename = (String) field.get(null);
				// Returns one row per existing column. A missing table yields no rows, so a table
				// that a later version step creates is skipped here.
				cursor = db.rawQuery("pragma table_info (" + tablename + ")", null);
				if (cursor == null || cursor.getCount() <= 0) {
					return isAlter;
				}
				Property[] properties = reflectProperties(daoDesc);
				String[] currentModelFieldType = new String[properties.length];
				String[] currentModelFieldName = new String[properties.length];
				for (int i = 0; i < currentModelFieldType.length; i++) {
					Property property = properties[i];
					// String properties get " TEXT"; any other column type is the Java simple name,
					// such as " Long", not an SQLite type name, so those added columns get whatever
					// affinity SQLite derives from that name.
					currentModelFieldType[i] = new StringBuffer().append(" ").append(property.type == String.class ? "TEXT" : property.type.getSimpleName()).toString();
					currentModelFieldName[i] = property.columnName;
				}
				StringBuffer sb = new StringBuffer(" ADD ");
				String[] dbFieldStr = new String[cursor.getCount()];
				int i = 0;
				while (cursor.moveToNext()) {
					dbFieldStr[i] = cursor.getString(cursor.getColumnIndex("name"));
					i++;
				}
				int fieldIndex = 0;
				for (int k = 0; k < currentModelFieldName.length; k++) {
					boolean columnExists = false;
					String fieldName = currentModelFieldName[k];
					// Cuts the buffer back to the five characters of " ADD " so each statement
					// adds one column: a missing String column NAME in table T gives ALTER TABLE T
					// ADD NAME TEXT.
					sb.setLength(5);
					for (int j = 0; j < dbFieldStr.length; j++) {
						if (dbFieldStr[j].equals(fieldName)) {
							columnExists = true;
							break;
						}
					}
					if (!columnExists) {
						sb.append(fieldName).append(currentModelFieldType[fieldIndex]);
						db.execSQL("ALTER TABLE " + tablename + sb.toString());
						isAlter = true;
					}
					fieldIndex++;
				}

			} catch (Exception e) {
				LayzLog.d(e, "");
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return isAlter;
		}
		private static Property[] reflectProperties(Class<? extends AbstractDao<?, ?>> clazz) throws ClassNotFoundException, IllegalAccessException {
			// greenDAO generates the column constants in a nested class named Properties inside
			// each DAO.
			final Class<?> detailsClass = Class.forName(clazz.getName() + "$Properties");
			final Field[] declaredFields = detailsClass.getDeclaredFields();
			final ArrayList<Property> result = new ArrayList<Property>();
			for (Field field : declaredFields) {
				final int modifiers = field.getModifiers();
				if ((modifiers & (Modifier.PUBLIC | Modifier.STATIC)) == (Modifier.PUBLIC | Modifier.STATIC)) {
					Object value = field.get(null);
					if (value instanceof Property) {
						result.add((Property) value);
					}
				}
			}
			final Property[] properties = new Property[result.size()];
			for (final Property p : result) {
				// Ordinals must run from 0 to count minus 1. A repeat throws DaoException and one
				// out of range throws ArrayIndexOutOfBoundsException, and both end in alterTable's
				// catch.
				if (properties[p.ordinal] != null) {
					throw new DaoException("Duplicate property ordinals");
				}
				properties[p.ordinal] = p;
			}
			return properties;
		}
	}
}
