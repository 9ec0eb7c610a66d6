/*
 * Maps StockSearchInfo to the STOCK_SEARCH_INFO SQLite table for greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity's eight fields into a statement, and
 * readKey and both readEntity methods read a cursor row back. The Properties ordinals 0 to 7, the
 * CREATE TABLE column list, the 1-based bind indices and the cursor offsets all follow the same
 * column order, so adding or moving a column means changing all four together. The row key is the
 * text API_KEY taken from the entity, not SQLite's rowid.
 */
package com.netease.money.i.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STOCK_SEARCH_INFO".
*/
public class StockSearchInfoDao extends AbstractDao<StockSearchInfo, String> {

    public static final String TABLENAME = "STOCK_SEARCH_INFO";

    /**
     * Properties of entity StockSearchInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name; ApiKey is the only one flagged as the key.
         */
        public final static Property ApiKey = new Property(0, String.class, "apiKey", true, "API_KEY");
        public final static Property Symbol = new Property(1, String.class, "symbol", false, "SYMBOL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Tag = new Property(4, String.class, "tag", false, "TAG");
        public final static Property Market = new Property(5, String.class, "market", false, "MARKET");
        public final static Property SearchTime = new Property(6, Long.class, "searchTime", false, "SEARCH_TIME");
        public final static Property Local = new Property(7, Boolean.class, "local", false, "LOCAL");
    };


    public StockSearchInfoDao(DaoConfig config) {
        super(config);
    }
    
    public StockSearchInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the call does nothing when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // API_KEY is TEXT PRIMARY KEY NOT NULL, so an entity whose getApiKey yields null cannot be
        // inserted; LOCAL holds the Boolean as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"STOCK_SEARCH_INFO\" (" + //
                "\"API_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: apiKey
                "\"SYMBOL\" TEXT," + // 1: symbol
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" TEXT," + // 3: type
                "\"TAG\" TEXT," + // 4: tag
                "\"MARKET\" TEXT," + // 5: market
                "\"SEARCH_TIME\" INTEGER," + // 6: searchTime
                "\"LOCAL\" INTEGER);"); // 7: local
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STOCK_SEARCH_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StockSearchInfo entity) {
        // Null fields are skipped rather than bound, so clearing first keeps a reused statement
        // from writing the previous entity's value into those columns.
        stmt.clearBindings();
 
        // getApiKey may derive the key from symbol and type here, so rows saved from a search
        // answer get a key even if none was set.
        String apiKey = entity.getApiKey();
        if (apiKey != null) {
            stmt.bindString(1, apiKey);
        }
 
        String symbol = entity.getSymbol();
        if (symbol != null) {
            stmt.bindString(2, symbol);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(5, tag);
        }
 
        // getMarket fills a null market from type, so the derived market is what gets persisted.
        String market = entity.getMarket();
        if (market != null) {
            stmt.bindString(6, market);
        }
 
        Long searchTime = entity.getSearchTime();
        if (searchTime != null) {
            stmt.bindLong(7, searchTime);
        }
 
        Boolean local = entity.getLocal();
        if (local != null) {
            // true is stored as 1 and false as 0; null leaves the column NULL.
            stmt.bindLong(8, local ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor; the key is the first of them,
        // matching ordinal 0 of ApiKey.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StockSearchInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the eight-argument constructor, so its code, isIndex and
        // isFundInside caches start empty and are recomputed from the values read.
        StockSearchInfo entity = new StockSearchInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // apiKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // symbol
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // market
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // searchTime
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // local
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StockSearchInfo entity, int offset) {
        // Refills an existing entity in place; its cached code, isIndex and isFundInside are not
        // reset and keep whatever they held before.
        entity.setApiKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSymbol(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMarket(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSearchTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        // Any nonzero stored value reads back as true, and NULL reads back as null.
        entity.setLocal(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(StockSearchInfo entity, long rowId) {
        // The key is the entity's own text key, so the rowId from the insert is not used.
        return entity.getApiKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(StockSearchInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getApiKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh these entities.
        return true;
    }
    
}
