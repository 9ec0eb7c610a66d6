/*
 * A tab descriptor that can travel through Serializable and also through an Android Parcel. Its
 * chaining setters for name, id and type return this, while setTopicId returns nothing.
 */
package com.netease.money.i.info.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FreeInfoTab implements Serializable, Parcelable {

    private String name;
    private int id;
    private int type;
    private String topicId; //专题页tabID

    public FreeInfoTab() {
        super();
    }

    public FreeInfoTab(String mName, int mId, int mType) {
        name = mName;
        id = mId;
        type = mType;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: name, id, type, topicId.
     * Adding or reordering a field on one side only would shift every later value.
     */
    protected FreeInfoTab(Parcel in) {
        name = in.readString();
        id = in.readInt();
        type = in.readInt();
        topicId = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR so the platform can rebuild tabs and arrays of tabs
     * from a Parcel.
     */
    public static final Creator<FreeInfoTab> CREATOR = new Creator<FreeInfoTab>() {
        @Override
        public FreeInfoTab createFromParcel(Parcel in) {
            return new FreeInfoTab(in);
        }

        @Override
        public FreeInfoTab[] newArray(int size) {
            return new FreeInfoTab[size];
        }
    };

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String mTopicId) {
        topicId = mTopicId;
    }

    public String getName() {
        return name;
    }

    public FreeInfoTab setName(String name) {
        this.name = name;
        return this;
    }

    public int getId() {
        return id;
    }

    public FreeInfoTab setId(int id) {
        this.id = id;
        return this;
    }

    public int getType() {
        return type;
    }

    public FreeInfoTab setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int describeContents() {
        // Zero tells the platform that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The write order here must stay in step with the Parcel constructor, since Parcel values are
     * positional and carry no names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(topicId);
    }
}
