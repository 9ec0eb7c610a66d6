/*
 * Maps StockInfo to the STOCK_INFO table through greenDAO's AbstractDao, with apiKey as the text
 * primary key. bindValues writes ten fields into a prepared statement in column order, and
 * readEntity and readKey rebuild them from a cursor starting at an offset. Booleans are stored as
 * INTEGER 0 or 1 and read back with a non-zero test, and each nullable column maps to a null
 * field. The column index must stay in step across Properties, the CREATE statement, bindValues
 * and the cursor reads whenever a column is added.
 */
package com.netease.money.i.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STOCK_INFO".
*/
public class StockInfoDao extends AbstractDao<StockInfo, String> {

    /**
     * The DDL strings below repeat this name literally.
     */
    public static final String TABLENAME = "STOCK_INFO";

    /**
     * Properties of entity StockInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property ApiKey = new Property(0, String.class, "apiKey", true, "API_KEY");
        public final static Property Symbol = new Property(1, String.class, "symbol", false, "SYMBOL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Market = new Property(3, String.class, "market", false, "MARKET");
        public final static Property Stype = new Property(4, String.class, "stype", false, "STYPE");
        public final static Property Note = new Property(5, String.class, "note", false, "NOTE");
        /**
         * The Boolean properties that follow map to INTEGER columns holding 0 or 1.
         */
        public final static Property OrderNum = new Property(6, Integer.class, "orderNum", false, "ORDER_NUM");
        public final static Property Alert = new Property(7, Boolean.class, "alert", false, "ALERT");
        public final static Property IsIndex = new Property(8, Boolean.class, "isIndex", false, "IS_INDEX");
        public final static Property Local = new Property(9, Boolean.class, "local", false, "LOCAL");
    };


    public StockInfoDao(DaoConfig config) {
        super(config);
    }
    
    public StockInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeated creation into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STOCK_INFO\" (" + //
                "\"API_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: apiKey
                "\"SYMBOL\" TEXT," + // 1: symbol
                "\"NAME\" TEXT," + // 2: name
                "\"MARKET\" TEXT," + // 3: market
                "\"STYPE\" TEXT," + // 4: stype
                "\"NOTE\" TEXT," + // 5: note
                "\"ORDER_NUM\" INTEGER," + // 6: orderNum
                "\"ALERT\" INTEGER," + // 7: alert
                "\"IS_INDEX\" INTEGER," + // 8: isIndex
                "\"LOCAL\" INTEGER);"); // 9: local
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STOCK_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StockInfo entity) {
        // Clearing first means each skipped null field binds as NULL rather than the value left by
        // the previous entity. A null apiKey therefore hits the NOT NULL primary key and the write
        // fails.
        stmt.clearBindings();
 
        String apiKey = entity.getApiKey();
        if (apiKey != null) {
            stmt.bindString(1, apiKey);
        }
 
        // getSymbol and getMarket derive and cache a value when the field is null. So a row may
        // get SYMBOL and MARKET from apiKey and apiStockType even if they were never set.
        String symbol = entity.getSymbol();
        if (symbol != null) {
            stmt.bindString(2, symbol);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String market = entity.getMarket();
        if (market != null) {
            stmt.bindString(4, market);
        }
 
        String stype = entity.getStype();
        if (stype != null) {
            stmt.bindString(5, stype);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(6, note);
        }
 
        Integer orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindLong(7, orderNum);
        }
 
        Boolean alert = entity.getAlert();
        if (alert != null) {
            stmt.bindLong(8, alert ? 1L: 0L);
        }
 
        // Uses the raw Boolean, not isIndex(), so a value that has not yet been derived is stored
        // as NULL.
        Boolean isIndex = entity.getIsIndex();
        if (isIndex != null) {
            stmt.bindLong(9, isIndex ? 1L: 0L);
        }
 
        Boolean local = entity.getLocal();
        if (local != null) {
            stmt.bindLong(10, local ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StockInfo readEntity(Cursor cursor, int offset) {
        // Statement binds are 1-based while cursor columns start at offset + 0, so Properties
        // column i is bind index i + 1. A stored 1 reads back as true and 0 as false.
        StockInfo entity = new StockInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // apiKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // symbol
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // market
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // stype
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // note
            cursor.isNull(offset + 6) ? null : Integer.valueOf(cursor.getInt(offset + 6)), // orderNum
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // alert
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isIndex
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // local
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StockInfo entity, int offset) {
        // Overwrites every column field, including with nulls, so symbol, market and isIndex
        // cached earlier on the entity are replaced by the row's values. code and isFundInside are
        // left as they were.
        entity.setApiKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSymbol(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMarket(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStype(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNote(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrderNum(cursor.isNull(offset + 6) ? null : Integer.valueOf(cursor.getInt(offset + 6)));
        entity.setAlert(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsIndex(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLocal(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(StockInfo entity, long rowId) {
        // The key is text, so the apiKey is kept and the SQLite rowId is unused.
        return entity.getApiKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(StockInfo entity) {
        if(entity != null) {
            // A null entity gives a null key instead of throwing.
            return entity.getApiKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
