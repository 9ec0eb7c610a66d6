/*
 * Maps SubcripInfoPojo to the SUBCRIP_INFO_POJO table for greenDAO. The key is the integer _id
 * column, which SQLite treats as the rowid, so an insert without an id gets one assigned and
 * updateKeyAfterInsert copies it back onto the entity. The Properties ordinals, the CREATE TABLE
 * columns, the 1-based bind indices and the cursor offsets all share one column order and must
 * change together.
 */
package com.netease.money.i.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SUBCRIP_INFO_POJO".
*/
public class SubcripInfoPojoDao extends AbstractDao<SubcripInfoPojo, Long> {

    public static final String TABLENAME = "SUBCRIP_INFO_POJO";

    /**
     * Properties of entity SubcripInfoPojo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * _id is the only key property; the others are plain columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property EndTime = new Property(2, String.class, "endTime", false, "END_TIME");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property IconUrl = new Property(5, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Overdue = new Property(6, Integer.class, "overdue", false, "OVERDUE");
        public final static Property TopicId = new Property(7, String.class, "topicId", false, "TOPIC_ID");
    };


    public SubcripInfoPojoDao(DaoConfig config) {
        super(config);
    }
    
    public SubcripInfoPojoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without NOT NULL, so inserting NULL there makes SQLite pick
        // the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBCRIP_INFO_POJO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"END_TIME\" TEXT," + // 2: endTime
                "\"TYPE\" INTEGER," + // 3: type
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"ICON_URL\" TEXT," + // 5: iconUrl
                "\"OVERDUE\" INTEGER," + // 6: overdue
                "\"TOPIC_ID\" TEXT);"); // 7: topicId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBCRIP_INFO_POJO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SubcripInfoPojo entity) {
        // Null fields are skipped, so clearing first stops a reused statement from carrying the
        // previous entity's values.
        stmt.clearBindings();
 
        // A null id stays unbound and so lets SQLite assign the key; a non-null id inserts with
        // exactly that key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(3, endTime);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // Integer values are bound as long; readEntity narrows them back with getInt.
            stmt.bindLong(4, type);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
 
        Integer overdue = entity.getOverdue();
        if (overdue != null) {
            stmt.bindLong(7, overdue);
        }
 
        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(8, topicId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset; NULL maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SubcripInfoPojo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a stored NULL becomes null instead of a
        // number such as 0.
        SubcripInfoPojo entity = new SubcripInfoPojo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // endTime
            cursor.isNull(offset + 3) ? null : Integer.valueOf(cursor.getInt(offset + 3)), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconUrl
            cursor.isNull(offset + 6) ? null : Integer.valueOf(cursor.getInt(offset + 6)), // overdue
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // topicId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubcripInfoPojo entity, int offset) {
        // Refills an existing entity in place, overwriting all eight fields, including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : Integer.valueOf(cursor.getInt(offset + 3)));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOverdue(cursor.isNull(offset + 6) ? null : Integer.valueOf(cursor.getInt(offset + 6)));
        entity.setTopicId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SubcripInfoPojo entity, long rowId) {
        // Example: inserting an entity with a null id, SQLite assigns rowid 5; the entity's id
        // becomes 5 and 5 is returned, so later updates and deletes by key find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SubcripInfoPojo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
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
