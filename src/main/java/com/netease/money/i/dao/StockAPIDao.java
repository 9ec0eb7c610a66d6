/*
 * A greenDAO DAO that maps StockAPI entities to the STOCK_API table, keyed by the text column
 * API_KEY. Each column has one ordinal, used in four places: the Properties list, the column order
 * in createTable, the bind index in bindValues (ordinal + 1) and the cursor position in
 * readKey/readEntity (offset + ordinal). A null field stays unbound on write and is read back as
 * null. The key is apiKey rather than the SQLite row id, so insert keeps the entity's own key.
 */
package com.netease.money.i.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class StockAPIDao extends AbstractDao<StockAPI, String> {

    /**
     * Must match the quoted table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "STOCK_API";

    /**
     * Properties of entity StockAPI.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name. Only ApiKey is marked as the primary key.
         */
        public final static Property ApiKey = new Property(0, String.class, "apiKey", true, "API_KEY");
        public final static Property Symbol = new Property(1, String.class, "symbol", false, "SYMBOL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        /**
         * The Double properties map to REAL columns and are bound with bindDouble.
         */
        public final static Property Price = new Property(4, Double.class, "price", false, "PRICE");
        public final static Property Open = new Property(5, Double.class, "open", false, "OPEN");
        public final static Property Yestclose = new Property(6, Double.class, "yestclose", false, "YESTCLOSE");
        public final static Property Percent = new Property(7, Double.class, "percent", false, "PERCENT");
        public final static Property High = new Property(8, Double.class, "high", false, "HIGH");
        public final static Property Low = new Property(9, Double.class, "low", false, "LOW");
        public final static Property Updown = new Property(10, Double.class, "updown", false, "UPDOWN");
        public final static Property Volume = new Property(11, Double.class, "volume", false, "VOLUME");
        public final static Property Turnover = new Property(12, Double.class, "turnover", false, "TURNOVER");
        public final static Property Time = new Property(13, String.class, "time", false, "TIME");
        public final static Property Share = new Property(14, String.class, "share", false, "SHARE");
        public final static Property Status = new Property(15, String.class, "status", false, "STATUS");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then hands entities a null session.
     */
    private DaoSession daoSession;

    @SuppressWarnings("unused")
    public StockAPIDao(DaoConfig config) {
        super(config);
    }

    @SuppressWarnings("unused")
    public StockAPIDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, adding IF NOT EXISTS makes a repeat call a no-op instead of an
        // SQL error when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STOCK_API\" (" + //
                "\"API_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: apiKey
                "\"SYMBOL\" TEXT," + // 1: symbol
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" TEXT," + // 3: type
                "\"PRICE\" REAL," + // 4: price
                "\"OPEN\" REAL," + // 5: open
                "\"YESTCLOSE\" REAL," + // 6: yestclose
                "\"PERCENT\" REAL," + // 7: percent
                "\"HIGH\" REAL," + // 8: high
                "\"LOW\" REAL," + // 9: low
                "\"UPDOWN\" REAL," + // 10: updown
                "\"VOLUME\" REAL," + // 11: volume
                "\"TURNOVER\" REAL," + // 12: turnover
                "\"TIME\" TEXT," + // 13: time
                "\"SHARE\" TEXT," + // 14: share
                "\"STATUS\" TEXT);"); // 15: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS lets the drop run safely when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STOCK_API\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StockAPI entity) {
        // The statement is reused across entities. Clearing first ensures that a field skipped
        // because it is null is written as NULL, not as the previous entity's value.
        stmt.clearBindings();

        String apiKey = entity.getApiKey();
        if (apiKey != null) {
            // Bind indexes are 1-based: apiKey has ordinal 0 and binds at 1, and status has
            // ordinal 15 and binds at 16.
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
 
        // Null checks come before bindDouble because unboxing a null Double would throw.
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(5, price);
        }
 
        Double open = entity.getOpen();
        if (open != null) {
            stmt.bindDouble(6, open);
        }
 
        Double yestclose = entity.getYestclose();
        if (yestclose != null) {
            stmt.bindDouble(7, yestclose);
        }
 
        Double percent = entity.getPercent();
        if (percent != null) {
            stmt.bindDouble(8, percent);
        }
 
        Double high = entity.getHigh();
        if (high != null) {
            stmt.bindDouble(9, high);
        }
 
        Double low = entity.getLow();
        if (low != null) {
            stmt.bindDouble(10, low);
        }
 
        Double updown = entity.getUpdown();
        if (updown != null) {
            stmt.bindDouble(11, updown);
        }
 
        Double volume = entity.getVolume();
        if (volume != null) {
            stmt.bindDouble(12, volume);
        }
 
        Double turnover = entity.getTurnover();
        if (turnover != null) {
            stmt.bindDouble(13, turnover);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(14, time);
        }
 
        String share = entity.getShare();
        if (share != null) {
            stmt.bindString(15, share);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(16, status);
        }
    }

    @Override
    protected void attachEntity(StockAPI entity) {
        // Hands the entity the session after the base class registers it, so the entity's own
        // session-based calls can work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: 0 for a plain query,
        // later when the row also holds other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StockAPI readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinals 0 to 15. The isNull checks keep a NULL REAL column
        // as null instead of letting getDouble report 0.
        StockAPI entity = new StockAPI( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // apiKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // symbol
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // open
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // yestclose
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // percent
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // high
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // low
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // updown
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // volume
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // turnover
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // time
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // com/netease/money/share
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StockAPI entity, int offset) {
        // Overwrites every field of an existing instance in place, including setting fields to
        // null for NULL columns.
        entity.setApiKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSymbol(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setOpen(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setYestclose(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setPercent(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setHigh(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setLow(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setUpdown(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setVolume(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setTurnover(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setShare(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStatus(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(StockAPI entity, long rowId) {
        // The row id is ignored because the primary key is apiKey, which the entity already holds
        // before the insert.
        return entity.getApiKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(StockAPI entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getApiKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update and refresh run on this table.
        return true;
    }
    
}
