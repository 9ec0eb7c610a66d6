/*
 * Maps ExpertFollowInfo entities to the EXPERT_FOLLOW_INFO table, which has a text primary key
 * expert_id, a JSON text column and an integer focus flag. greenDAO calls bindValues to fill
 * insert and update statements, and readKey and readEntity to turn cursor rows back into entities.
 * It calls attachEntity to link an entity to the session. Column positions 0 to 2 must agree
 * across Properties, the CREATE statement, the one-based bind indexes and the cursor offsets, or
 * values land in the wrong columns.
 */
package com.netease.money.i.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EXPERT_FOLLOW_INFO".
*/
public class ExpertFollowInfoDao extends AbstractDao<ExpertFollowInfo, String> {

    public static final String TABLENAME = "EXPERT_FOLLOW_INFO";

    /**
     * Properties of entity ExpertFollowInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes expert_id the key, and its String type
         * matches the DAO's key type parameter.
         */
        public final static Property Expert_id = new Property(0, String.class, "expert_id", true, "EXPERT_ID");
        public final static Property ContentJson = new Property(1, String.class, "contentJson", false, "CONTENT_JSON");
        public final static Property Isfocus = new Property(2, Integer.class, "isfocus", false, "ISFOCUS");
    };

    /**
     * Set only by the two-argument constructor; after the one-argument constructor, attachEntity
     * hands entities a null session.
     */
    private DaoSession daoSession;


    public ExpertFollowInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ExpertFollowInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true lets the create run safely against an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXPERT_FOLLOW_INFO\" (" + //
                "\"EXPERT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: expert_id
                "\"CONTENT_JSON\" TEXT," + // 1: contentJson
                "\"ISFOCUS\" INTEGER);"); // 2: isfocus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPERT_FOLLOW_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ExpertFollowInfo entity) {
        // The statement is reused, so bindings are cleared first. A null field then leaves its
        // parameter NULL instead of a value from the previous entity.
        stmt.clearBindings();
 
        // Bind indexes are one-based, so column 0 binds at index 1.
        String expert_id = entity.getExpert_id();
        if (expert_id != null) {
            stmt.bindString(1, expert_id);
        }
 
        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(2, contentJson);
        }
 
        Integer isfocus = entity.getIsfocus();
        if (isfocus != null) {
            // The Integer is unboxed and widened to a long for SQLite's INTEGER column.
            stmt.bindLong(3, isfocus);
        }
    }

    /**
     * After the base handling, gives the entity its session reference.
     */
    @Override
    protected void attachEntity(ExpertFollowInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so the key is read from offset +
        // 0. For example, offset 3 reads the key from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExpertFollowInfo readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so an absent isfocus stays null
        // instead of being read as a number.
        ExpertFollowInfo entity = new ExpertFollowInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // expert_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contentJson
            cursor.isNull(offset + 2) ? null : Integer.valueOf(cursor.getInt(offset + 2)) // isfocus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExpertFollowInfo entity, int offset) {
        entity.setExpert_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContentJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsfocus(cursor.isNull(offset + 2) ? null : Integer.valueOf(cursor.getInt(offset + 2)));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ExpertFollowInfo entity, long rowId) {
        return entity.getExpert_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ExpertFollowInfo entity) {
        if(entity != null) {
            return entity.getExpert_id();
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
