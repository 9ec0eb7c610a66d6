/*
 * Describes the t_info news table for SquiDB and gives a row model with chained setters. Static
 * fields run in textual order, so TABLE and ID exist before the static block builds the other
 * thirteen columns, fills PROPERTIES and sets defaults. InfoDao looks rows up by URL plus
 * channelId, sorts them by updateTime and toggles isRead. BeanSwith turns each model into a
 * FreeItemInfo.
 */
package com.netease.money.i.info.DAO.models;

import android.content.ContentValues;
import android.os.Parcelable;

import com.yahoo.squidb.data.AbstractModel;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Table;

public class DBInfoDetail extends TableModel {

    /**
     * Fourteen slots, one per column assigned in the static block, including ID; adding a column
     * means enlarging this and filling the next index.
     */
    public static final Property<?>[] PROPERTIES = new Property<?>[14];

    /**
     * No table constraint is passed, so nothing in the schema makes URL plus channelId unique;
     * InfoDao checks for an existing row before inserting.
     */
    public static final Table TABLE = new Table(DBInfoDetail.class, PROPERTIES, "t_info", null);

    /**
     * Declared with its initializer, so it is ready when the static block passes it to
     * setIdProperty.
     */
    public static final Property.LongProperty ID = new Property.LongProperty(TABLE, "_id","PRIMARY KEY AUTOINCREMENT");
    public static final Property.StringProperty TITLE;
    public static final Property.StringProperty DESCRIP;
    public static final Property.StringProperty ORDER_NUM;
    public static final Property.StringProperty SYMBOL;
    public static final Property.StringProperty NAME;
    /**
     * Long time value used to sort getInfoList oldest first.
     */
    public static final Property.LongProperty UPDATE_TIME;
    public static final Property.StringProperty URL;
    public static final Property.StringProperty IMAGE_URL;
    public static final Property.LongProperty REPLY_COUNT;
    /**
     * Read flag, defaulting to false. InfoDao's update leaves it untouched, so only markReaded or
     * an insert sets it.
     */
    public static final Property.BooleanProperty IS_READ;
    public static final Property.StringProperty CREATE_TIME;
    public static final Property.StringProperty CHANNEL_ID;
    /**
     * Holds the room ID for live items and an empty string otherwise, as InfoDao writes it.
     */
    public static final Property.StringProperty LIVE_I_D;
    
    /**
     * Model-side defaults mirror the SQL DEFAULT clauses for symbol, name, url, imageUrl,
     * replyCount and isRead; the other columns have neither.
     */
    protected static final ContentValues defaultValues;

    public static final Parcelable.Creator<DBInfoDetail> CREATOR;

    static {
        TABLE.setIdProperty(ID);
        TITLE = new Property.StringProperty(TABLE, "title");
        DESCRIP = new Property.StringProperty(TABLE, "descrip");
        ORDER_NUM = new Property.StringProperty(TABLE, "orderNum");
        SYMBOL = new Property.StringProperty(TABLE, "symbol","DEFAULT ''");
        NAME = new Property.StringProperty(TABLE, "name","DEFAULT ''");
        UPDATE_TIME = new Property.LongProperty(TABLE, "updateTime");
        URL = new Property.StringProperty(TABLE, "url","DEFAULT ''");
        IMAGE_URL = new Property.StringProperty(TABLE, "imageUrl","DEFAULT ''");
        REPLY_COUNT = new Property.LongProperty(TABLE, "replyCount","DEFAULT 0");
        // SQLite has no boolean type, so the flag is stored as an integer and DEFAULT 0 means
        // false.
        IS_READ = new Property.BooleanProperty(TABLE, "isRead","DEFAULT 0");
        CREATE_TIME = new Property.StringProperty(TABLE, "createTime");
        // Together with url, this forms the lookup key for every InfoDao news query except
        // getInfoList, which filters by channel alone.
        CHANNEL_ID = new Property.StringProperty(TABLE, "channelId");
        LIVE_I_D = new Property.StringProperty(TABLE, "liveID");
        // Slot order follows column creation order; the indexes must stay distinct and cover 0
        // through 13.
        PROPERTIES[0] = ID;
        PROPERTIES[1] = TITLE;
        PROPERTIES[2] = DESCRIP;
        PROPERTIES[3] = ORDER_NUM;
        PROPERTIES[4] = SYMBOL;
        PROPERTIES[5] = NAME;
        PROPERTIES[6] = UPDATE_TIME;
        PROPERTIES[7] = URL;
        PROPERTIES[8] = IMAGE_URL;
        PROPERTIES[9] = REPLY_COUNT;
        PROPERTIES[10] = IS_READ;
        PROPERTIES[11] = CREATE_TIME;
        PROPERTIES[12] = CHANNEL_ID;
        PROPERTIES[13] = LIVE_I_D;
        defaultValues = new ContentValues();
        defaultValues.put(SYMBOL.getName(), "");
        defaultValues.put(NAME.getName(), "");
        defaultValues.put(URL.getName(), "");
        defaultValues.put(IMAGE_URL.getName(), "");
        // 0L puts a Long, matching the LongProperty type of replyCount.
        defaultValues.put(REPLY_COUNT.getName(), 0L);
        defaultValues.put(IS_READ.getName(), false);
        CREATOR = new AbstractModel.ModelCreator<DBInfoDetail>(DBInfoDetail.class);
    }

    @Override
    public Property.LongProperty getIdProperty() {
        return ID;
    }

    @Override
    public ContentValues getDefaultValues() {
        return defaultValues;
    }
    
    public DBInfoDetail() {
    }
    
    /**
     * Reads the cursor's current row; getInfoList calls this once per row after moveToNext.
     */
    public DBInfoDetail(SquidCursor<DBInfoDetail> cursor) {
        this();
        readPropertiesFromCursor(cursor);
    }
    
    public DBInfoDetail(ContentValues contentValues){
        this(contentValues, PROPERTIES);
    }
    
    /**
     * Copies only the listed properties; the one-argument form passes all fourteen.
     */
    public DBInfoDetail(ContentValues contentValues, Property<?>...withProperties) {
        this();
        readPropertiesFromContentValues(contentValues, withProperties);
    }

    @Override
    public DBInfoDetail clone() {
        return (DBInfoDetail) super.clone();
    }
    
    public String getTitle() {
        return get(TITLE);
    }
    
    public DBInfoDetail setTitle(String title) {
        set(TITLE, title);
        return this;
    }
    public String getDescrip() {
        return get(DESCRIP);
    }
    
    public DBInfoDetail setDescrip(String descrip) {
        set(DESCRIP, descrip);
        return this;
    }
    public String getOrderNum() {
        return get(ORDER_NUM);
    }
    
    public DBInfoDetail setOrderNum(String orderNum) {
        set(ORDER_NUM, orderNum);
        return this;
    }
    public String getSymbol() {
        return get(SYMBOL);
    }
    
    public DBInfoDetail setSymbol(String symbol) {
        set(SYMBOL, symbol);
        return this;
    }
    public String getName() {
        return get(NAME);
    }
    
    public DBInfoDetail setName(String name) {
        set(NAME, name);
        return this;
    }
    public Long getUpdateTime() {
        return get(UPDATE_TIME);
    }
    
    public DBInfoDetail setUpdateTime(Long updateTime) {
        set(UPDATE_TIME, updateTime);
        return this;
    }
    public String getUrl() {
        return get(URL);
    }
    
    public DBInfoDetail setUrl(String url) {
        set(URL, url);
        return this;
    }
    public String getImageUrl() {
        return get(IMAGE_URL);
    }
    
    public DBInfoDetail setImageUrl(String imageUrl) {
        set(IMAGE_URL, imageUrl);
        return this;
    }
    public Long getReplyCount() {
        return get(REPLY_COUNT);
    }
    
    public DBInfoDetail setReplyCount(Long replyCount) {
        set(REPLY_COUNT, replyCount);
        return this;
    }
    /**
     * Returns the boxed flag, which BeanSwith does not copy into the bean.
     */
    public Boolean isRead() {
        return get(IS_READ);
    }
    
    public DBInfoDetail setIsRead(Boolean isRead) {
        set(IS_READ, isRead);
        return this;
    }
    public String getCreateTime() {
        return get(CREATE_TIME);
    }
    
    public DBInfoDetail setCreateTime(String createTime) {
        set(CREATE_TIME, createTime);
        return this;
    }
    public String getChannelId() {
        return get(CHANNEL_ID);
    }
    public DBInfoDetail setChannelId(String channelId) {
        set(CHANNEL_ID, channelId);
        return this;
    }
    /**
     * BeanSwith maps this value to the bean's room ID.
     */
    public String getLiveID() {
        return get(LIVE_I_D);
    }
    public DBInfoDetail setLiveID(String liveID) {
        set(LIVE_I_D, liveID);
        return this;
    }
    @Override
    public DBInfoDetail setId(long id) {
        super.setId(id);
        return this;
    }

    @Override
    protected Parcelable.Creator<? extends AbstractModel> getCreator() {
        return CREATOR;
    }

}
