/*
 * Maps FavOrNotice to the FAV_OR_NOTICE table for greenDAO's AbstractDao, keyed by the text docId.
 * Columns share one order in four places: the Properties ordinals, the CREATE TABLE, the 1-based
 * bind indexes and the 0-based cursor indexes, so column n is ordinal n, bind index n + 1 and
 * cursor index offset + n. A new column has to change all four together. Null fields are left
 * unbound and stored as NULL, and NULL columns read back as null.
 */
package com.netease.money.i.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FAV_OR_NOTICE".
*/
public class FavOrNoticeDao extends AbstractDao<FavOrNotice, String> {

    public static final String TABLENAME = "FAV_OR_NOTICE";

    /**
     * Properties of entity FavOrNotice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true argument marks docId as the primary key.
         */
        public final static Property DocId = new Property(0, String.class, "docId", true, "DOC_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
    };


    public FavOrNoticeDao(DaoConfig config) {
        super(config);
    }
    
    public FavOrNoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the keyword apart from the table name that follows.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAV_OR_NOTICE\" (" + //
                "\"DOC_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: docId
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"CREATE_TIME\" TEXT," + // 3: createTime
                "\"TYPE\" INTEGER);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAV_OR_NOTICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FavOrNotice entity) {
        // Clears values left from any earlier bind on this statement, so a null field is written
        // as NULL instead of keeping an old value.
        stmt.clearBindings();
 
        String docId = entity.getDocId();
        if (docId != null) {
            stmt.bindString(1, docId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer unboxes and widens to long for bindLong.
            stmt.bindLong(5, type);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the same code reads
        // rows whose columns come after others.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavOrNotice readEntity(Cursor cursor, int offset) {
        FavOrNotice entity = new FavOrNotice( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // docId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : Integer.valueOf(cursor.getInt(offset + 4)) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavOrNotice entity, int offset) {
        // Overwrites every field of the given entity, including the key, and sets null for NULL
        // columns.
        entity.setDocId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : Integer.valueOf(cursor.getInt(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(FavOrNotice entity, long rowId) {
        // The key is the docId the entity already holds, so rowId is not used here.
        return entity.getDocId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FavOrNotice entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getDocId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows updates to existing rows.
        return true;
    }
    
}
