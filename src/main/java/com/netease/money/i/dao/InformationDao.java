/*
 * Maps Information to the INFORMATION table for greenDAO's AbstractDao, keyed by the text docId.
 * Its fifteen columns follow one order in four places: the Properties ordinals, the CREATE TABLE,
 * the 1-based bind indexes and the 0-based cursor indexes, so column n is ordinal n, bind index n
 * + 1 and cursor index offset + n. Boolean fields are stored as INTEGER 1 or 0 and read back as
 * true for any non-zero value. Unlike FavOrNoticeDao it keeps the DaoSession and gives it to each
 * entity in attachEntity.
 */
package com.netease.money.i.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "INFORMATION".
*/
public class InformationDao extends AbstractDao<Information, String> {

    public static final String TABLENAME = "INFORMATION";

    /**
     * Properties of entity Information.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true argument marks docId as the primary key; every other property is false.
         */
        public final static Property DocId = new Property(0, String.class, "docId", true, "DOC_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Digest = new Property(2, String.class, "digest", false, "DIGEST");
        public final static Property OrderNum = new Property(3, String.class, "orderNum", false, "ORDER_NUM");
        public final static Property Symbol = new Property(4, String.class, "symbol", false, "SYMBOL");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        /**
         * Stored in an INTEGER column and read back with getLong.
         */
        public final static Property UpdateTime = new Property(6, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property ImageUrl = new Property(8, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ReplyCount = new Property(9, Integer.class, "replyCount", false, "REPLY_COUNT");
        /**
         * Boolean properties use INTEGER columns, because bindValues writes them as 1 or 0.
         */
        public final static Property IsRead = new Property(10, Boolean.class, "isRead", false, "IS_READ");
        public final static Property CreateTime = new Property(11, String.class, "createTime", false, "CREATE_TIME");
        public final static Property ChannelId = new Property(12, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property RoomId = new Property(13, String.class, "roomId", false, "ROOM_ID");
        public final static Property IsLive = new Property(14, Boolean.class, "isLive", false, "IS_LIVE");
    };

    /**
     * Only set by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;


    public InformationDao(DaoConfig config) {
        super(config);
    }
    
    public InformationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the keyword apart from the table name that follows.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INFORMATION\" (" + //
                "\"DOC_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: docId
                "\"TITLE\" TEXT," + // 1: title
                "\"DIGEST\" TEXT," + // 2: digest
                "\"ORDER_NUM\" TEXT," + // 3: orderNum
                "\"SYMBOL\" TEXT," + // 4: symbol
                "\"NAME\" TEXT," + // 5: name
                "\"UPDATE_TIME\" INTEGER," + // 6: updateTime
                "\"URL\" TEXT," + // 7: url
                "\"IMAGE_URL\" TEXT," + // 8: imageUrl
                "\"REPLY_COUNT\" INTEGER," + // 9: replyCount
                "\"IS_READ\" INTEGER," + // 10: isRead
                "\"CREATE_TIME\" TEXT," + // 11: createTime
                "\"CHANNEL_ID\" TEXT," + // 12: channelId
                "\"ROOM_ID\" TEXT," + // 13: roomId
                "\"IS_LIVE\" INTEGER);"); // 14: isLive
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFORMATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Information entity) {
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
 
        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(3, digest);
        }
 
        String orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindString(4, orderNum);
        }
 
        String symbol = entity.getSymbol();
        if (symbol != null) {
            stmt.bindString(5, symbol);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // The Long unboxes for bindLong; a null updateTime is skipped and stays NULL.
            stmt.bindLong(7, updateTime);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
 
        Integer replyCount = entity.getReplyCount();
        if (replyCount != null) {
            // The Integer widens to long, since the statement only binds long values for INTEGER
            // columns.
            stmt.bindLong(10, replyCount);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // true is bound as 1 and false as 0; a null Boolean is left unbound and stored as
            // NULL.
            stmt.bindLong(11, isRead ? 1L: 0L);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(12, createTime);
        }
 
        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(13, channelId);
        }
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(14, roomId);
        }
 
        Boolean isLive = entity.getIsLive();
        if (isLive != null) {
            // Same 1 or 0 mapping as isRead, at bind index 15 for column 14.
            stmt.bindLong(15, isLive ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(Information entity) {
        // The base class attaches the entity first, then the entity gets this DAO's session so it
        // can reach other DAOs through it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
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
    public Information readEntity(Cursor cursor, int offset) {
        // Arguments go in column order from offset + 0 to offset + 14, matching the order of the
        // Information constructor.
        Information entity = new Information( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // docId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // digest
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orderNum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // symbol
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // updateTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageUrl
            cursor.isNull(offset + 9) ? null : Integer.valueOf(cursor.getInt(offset + 9)), // replyCount
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isRead
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // createTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // channelId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // roomId
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // isLive
        );
        // Boolean columns are read with getShort and compared to 0, so a stored 1 gives true, 0
        // gives false and NULL gives null.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Information entity, int offset) {
        // Overwrites every field of the given entity, including the key, and sets null for NULL
        // columns.
        entity.setDocId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDigest(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrderNum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSymbol(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReplyCount(cursor.isNull(offset + 9) ? null : Integer.valueOf(cursor.getInt(offset + 9)));
        entity.setIsRead(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setChannelId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRoomId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsLive(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Information entity, long rowId) {
        // The key is the docId the entity already holds, so rowId is not used here.
        return entity.getDocId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Information entity) {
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
