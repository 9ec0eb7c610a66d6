/*
 * Holds two abstract contracts: T_Base describes a table by its name and parallel column and type
 * arrays, and AbsDao picks update or insert according to hasExists.
 */
package com.netease.money.db;

import android.provider.BaseColumns;

public class DBDesrcription {

    /**
     * columns与types的size要相同
     */
    public static abstract class T_Base implements BaseColumns {
        public abstract String getTableName();

        public abstract String[] getColumns();

        public abstract String[] getTypes();
    }

    public static abstract class AbsDao<T> {
        public boolean insertOrUpdate(String where, T t) {
            // With the default hasExists this always inserts, and the default insert and update
            // both return false.
            if (hasExists(where, t)) {
                return update(where, t);
            } else {
                return insert(where, t);
            }
        }

        public boolean insert(String where, T t) {
            return false;
        }

        public boolean update(String where, T t) {
            return false;
        }

        public boolean hasExists(String where, T t) {
            return false;
        }
    }

}
