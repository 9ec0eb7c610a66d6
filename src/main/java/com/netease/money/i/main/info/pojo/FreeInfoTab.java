/*
 * Describes a free column tab by name, id, type and topic id. It can travel either as an Android
 * Parcel or through Java serialization. The Parcel path writes and reads name, id, type and
 * topicId in that order, and the two sides must stay in step.
 */
package com.netease.money.i.main.info.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 免费专栏实体
 */

public class FreeInfoTab implements Parcelable,Serializable {
    /**
     * 名称
     */
    private String name;
    /**
     * id
     */
    private long id;
    /**
     * 类型
     */
    private int type;
    /**
     * topicId
     */
    private String topicId;

    public FreeInfoTab() {
        super();
    }

    /**
     * The int id is widened into the long field, so ids beyond the int range need setId; topicId
     * stays null here.
     */
    public FreeInfoTab(String name, int id, int type) {
        super();
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getName() {
        return name;
    }

    public FreeInfoTab setName(String name) {
        this.name = name;
        return this;
    }

    public long getId() {
        return id;
    }

    public FreeInfoTab setId(long id) {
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
        return 0;
    }

    /**
     * The Parcel constructor must read the fields back in this order: string, long, int, then
     * string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.topicId);
    }

    protected FreeInfoTab(Parcel in) {
        this.name = in.readString();
        this.id = in.readLong();
        this.type = in.readInt();
        this.topicId = in.readString();
    }

    public static final Creator<FreeInfoTab> CREATOR = new Creator<FreeInfoTab>() {
        @Override
        public FreeInfoTab createFromParcel(Parcel source) {
            return new FreeInfoTab(source);
        }

        @Override
        public FreeInfoTab[] newArray(int size) {
            return new FreeInfoTab[size];
        }
    };
}
