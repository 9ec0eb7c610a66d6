package com.netease.money.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.money.utils.StringUtils;

public class DBQuerryUtil {

    public static String getCreateSql(String tableName, DBDesrcription.T_Base tBase) {

        // A name without text, as judged by StringUtils.hasText, falls back to the description's
        // own table name.
        if (!StringUtils.hasText(tableName)) {
            tableName = tBase.getTableName();
        }
        StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS\"")
                .append(tableName).append("\"")
                .append("(");

        String[] columns = tBase.getColumns();
        String[] types = tBase.getTypes();
        // With a null or empty array the column list stays empty and the result ends in "()".
        if (columns != null && types != null && columns.length > 0 && types.length > 0) {
            sql.append(columns[0] + "  ").append(types[0]);
            // types is indexed by column position, so types must be at least as long as columns.
            // For example, table "t" with columns {"_id","name"} and types {"INTEGER","TEXT"}
            // gives CREATE TABLE IF NOT EXISTS"t"(_id  INTEGER,name  TEXT).
            for (int i = 1; i < columns.length; i++) {
                sql.append(",").append(columns[i] + "  ").append(types[i]);
            }
        }
        sql.append(")");
        return sql.toString();
    }

    /**
     * 数据库中是否包含指定名称的表
     * 
     * @param tableName
     * @return
     */
    public static boolean isContainsTable(SQLiteDatabase db, String tableName) {
        boolean isContains = false;
        String sql = "select name from sqlite_master where type='table' and name = ?";
        Cursor cursor = null;
        // The name is bound as a parameter; String.valueOf turns null into "null", so a null name
        // searches for a table called "null".
        cursor = db.rawQuery(sql, new String[]{String.valueOf(tableName)});
        if (cursor != null) {
            isContains = cursor.getCount() > 0;
            cursor.close();
        }
        return isContains;
    }

    /**
     * @param db
     * @param name  字段名称
     * @param type     字段类型
     * @param tableName     表名称
     * @return
     */
    public static boolean addFieldTable(SQLiteDatabase db, String name, String type, String tableName) {
        boolean isModified = false;
        int columnCount;
        Cursor cursor = null;
        try {
            // 得到表结构
            String pragma = "pragma table_info (" + tableName + ")";
            cursor = db.rawQuery(pragma, null);
            if (cursor != null) {
                columnCount = cursor.getCount();
                if (columnCount!=0) {
                    StringBuffer sb = new StringBuffer(" ADD ");
                    sb.append(name).append("  ").append(type);
                    String sql = "ALTER TABLE " + tableName + sb.toString();
                    db.execSQL(sql);
                    isModified = true;
                }
                cursor.close();
            }
          
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isModified;
    }

 

    /**
     * 修改表
     * 
     * @param db
     * @param tBase
     * @return
     */
    public static boolean alterTable(SQLiteDatabase db, DBDesrcription.T_Base tBase, String tableName) {
        boolean isModified = false;
        Cursor cursor = null;
        String sql;
        // Only null falls back here, unlike getCreateSql, so an empty string is used as the table
        // name.
        if (tableName == null) {
            tableName = tBase.getTableName();
        }

        try {
            String pragma = "pragma table_info (" + tableName + ")";
            cursor = db.rawQuery(pragma, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    isModified = false;
                } else {
                    StringBuffer sb = new StringBuffer(" ADD ");
                    String[] fields = new String[cursor.getCount()];
                    int i = 0;
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        fields[i++] = name;
                    }
                    String[] columns = tBase.getColumns();
                    String[] types = tBase.getTypes();
                    for (int j = 0; j < columns.length; j++) {
                        String columnField = columns[j];
                        // " ADD " is 5 characters long, so this resets the buffer to that prefix
                        // before each column.
                        sb.setLength(5);
                        boolean exists = false;
                        for (String field : fields) {
                            // The match is case-sensitive while SQLite column names are not, so a
                            // case-only difference leads to an ALTER that throws.
                            if (field.equals(columnField)) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            // Name and type are separated by spaces, as in getCreateSql.
                            sb.append(columnField).append("  ").append(types[j]);
                            sql = "ALTER TABLE " + tableName + sb.toString();
                            // A throw here leaves the loop, so later columns are not added and the
                            // return value still reports earlier additions.
                            db.execSQL(sql);
                            isModified = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isModified;
    }

    /**
     * 删除表
     * @param db
     * @param tableName
     * @return
     */
    public static boolean deletetable(SQLiteDatabase db, String tableName) {
        boolean isDropped = false;
        try {
            String sql = new StringBuffer("DROP TABLE IF EXISTS  ")
                    .append(tableName).toString();
            // IF EXISTS makes dropping an absent table succeed, so false comes only from an
            // exception.
            db.execSQL(sql);
            isDropped = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDropped;
    }
}
