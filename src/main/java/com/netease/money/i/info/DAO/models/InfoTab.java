/*
 * A squidb model for table t_tab with five columns: an auto-incremented _id, plus tabId, type,
 * name and topicId. The static fields depend on their textual order: TABLE is built around the
 * still-empty PROPERTIES array, ID needs TABLE, and the static block creates the rest and then
 * fills the array.
 */
package com.netease.money.i.info.DAO.models;

import android.content.ContentValues;
import android.os.Parcelable;

import com.yahoo.squidb.data.AbstractModel;
import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Table;

/**
 * A news tab of a signed-in user's database (t_tab): the tab's id, type, name and topic, as the
 * free package list gives them.
 */
public class InfoTab extends TableModel {

    /**
     * Created empty and handed to TABLE at once; the static block fills its five slots afterwards,
     * and TABLE sees those entries because it holds the same array.
     */
    public static final Property<?>[] PROPERTIES = new Property<?>[5];

    public static final Table TABLE = new Table(InfoTab.class, PROPERTIES, "t_tab", null);

    /**
     * Must be declared after TABLE because it is bound to it, and static initializers run in text
     * order.
     */
    public static final Property.LongProperty ID = new Property.LongProperty(TABLE, "_id", "PRIMARY KEY AUTOINCREMENT");
    public static final Property.IntegerProperty TAB_ID;
    public static final Property.IntegerProperty TYPE;
    public static final Property.StringProperty NAME;
    public static final Property.StringProperty TOPIC_ID;

    protected static final ContentValues defaultValues;

    public static final Parcelable.Creator<InfoTab> CREATOR;

    static {
        // Registers ID as the table's row id, so the table and getIdProperty name the same column.
        TABLE.setIdProperty(ID);
        TAB_ID = new Property.IntegerProperty(TABLE, "tabId");
        TYPE = new Property.IntegerProperty(TABLE, "type");
        NAME = new Property.StringProperty(TABLE, "name");
        TOPIC_ID = new Property.StringProperty(TABLE, "topicId");
        PROPERTIES[0] = ID;
        PROPERTIES[1] = TAB_ID;
        PROPERTIES[2] = TYPE;
        PROPERTIES[3] = NAME;
        PROPERTIES[4] = TOPIC_ID;
        // Empty defaults, so no column gets a value unless it is set.
        defaultValues = new ContentValues();
        // Lets InfoTab instances travel in a Parcel and be rebuilt through squidb's ModelCreator.
        CREATOR = new AbstractModel.ModelCreator<InfoTab>(InfoTab.class);
    }

    @Override
    public Property.LongProperty getIdProperty() {
        return ID;
    }

    @Override
    public ContentValues getDefaultValues() {
        return defaultValues;
    }

    @Override
    protected Parcelable.Creator<? extends AbstractModel> getCreator() {
        return CREATOR;
    }
}
