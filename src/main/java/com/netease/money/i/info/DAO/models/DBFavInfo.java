/*
 * Describes the t_fav favourites table for SquiDB and gives a row model with chained setters.
 * Static fields run in textual order: TABLE and ID are built first. The static block then creates
 * the remaining columns, fills PROPERTIES in column order, and sets the default URL value and the
 * parcel creator. InfoDao reads and writes this table by URL.
 */
package com.netease.money.i.info.DAO.models;

import android.content.ContentValues;
import android.os.Parcelable;

import com.yahoo.squidb.data.AbstractModel;
import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Table;

public class DBFavInfo extends TableModel {

    /**
     * Six slots, one per column assigned in the static block; a new column needs a larger array
     * and a new slot.
     */
    public static final Property<?>[] PROPERTIES = new Property<?>[6];

    public static final Table TABLE = new Table(DBFavInfo.class, PROPERTIES, "t_fav", null);

    /**
     * Declared with its initializer, so it exists before the static block calls setIdProperty with
     * it.
     */
    public static final Property.LongProperty ID = new Property.LongProperty(TABLE, "_id","PRIMARY KEY AUTOINCREMENT");
    public static final Property.StringProperty TITLE;
    public static final Property.StringProperty URL;
    public static final Property.StringProperty ORDER_NUM;
    public static final Property.StringProperty CREATE_TIME;
    public static final Property.IntegerProperty TYPE;
    
    /**
     * Holds an empty URL, matching the column's SQL DEFAULT '' so new models and new rows agree.
     */
    protected static final ContentValues defaultValues;

    public static final Parcelable.Creator<DBFavInfo> CREATOR;

    static {
        TABLE.setIdProperty(ID);
        TITLE = new Property.StringProperty(TABLE, "title");
        URL = new Property.StringProperty(TABLE, "url","DEFAULT ''");
        // InfoDao's fav methods never write orderNum, so rows stored through them leave it null.
        ORDER_NUM = new Property.StringProperty(TABLE, "orderNum");
        CREATE_TIME = new Property.StringProperty(TABLE, "createTime");
        TYPE = new Property.IntegerProperty(TABLE, "type");
        PROPERTIES[0] = ID;
        PROPERTIES[1] = TITLE;
        PROPERTIES[2] = URL;
        PROPERTIES[3] = ORDER_NUM;
        PROPERTIES[4] = CREATE_TIME;
        PROPERTIES[5] = TYPE;
        defaultValues = new ContentValues();
        defaultValues.put(URL.getName(), "");
        CREATOR = new AbstractModel.ModelCreator<DBFavInfo>(DBFavInfo.class);
    }

    @Override
    public Property.LongProperty getIdProperty() {
        return ID;
    }

    @Override
    public ContentValues getDefaultValues() {
        return defaultValues;
    }
    
    public DBFavInfo() {
    }
    
    /**
     * Fills the model from the cursor's current row, so the cursor must already be positioned on a
     * row.
     */
    public DBFavInfo(SquidCursor<DBFavInfo> cursor) {
        this();
        readPropertiesFromCursor(cursor);
    }
    
    public DBFavInfo(ContentValues contentValues){
        this(contentValues, PROPERTIES);
    }
    
    /**
     * Reads only the listed properties from the values; the one-argument form passes all six.
     */
    public DBFavInfo(ContentValues contentValues, Property<?>...withProperties) {
        this();
        readPropertiesFromContentValues(contentValues, withProperties);
    }

    @Override
    public DBFavInfo clone() {
        return (DBFavInfo) super.clone();
    }
    
    public String getTitle() {
        return get(TITLE);
    }
    
    public DBFavInfo setTitle(String title) {
        set(TITLE, title);
        return this;
    }
    public String getUrl() {
        return get(URL);
    }
    
    public DBFavInfo setUrl(String url) {
        set(URL, url);
        return this;
    }
    public String getOrderNum() {
        return get(ORDER_NUM);
    }
    
    public DBFavInfo setOrderNum(String orderNum) {
        set(ORDER_NUM, orderNum);
        return this;
    }
    public String getCreateTime() {
        return get(CREATE_TIME);
    }
    
    public DBFavInfo setCreateTime(String createTime) {
        set(CREATE_TIME, createTime);
        return this;
    }
    public Integer getType() {
        return get(TYPE);
    }
    
    public DBFavInfo setType(Integer type) {
        set(TYPE, type);
        return this;
    }
    @Override
    public DBFavInfo setId(long id) {
        super.setId(id);
        return this;
    }

    @Override
    protected Parcelable.Creator<? extends AbstractModel> getCreator() {
        // Returns the shared creator, so parcelled instances are rebuilt as DBFavInfo.
        return CREATOR;
    }

}
