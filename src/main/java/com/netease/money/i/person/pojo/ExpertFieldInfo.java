/*
 * Holds one record of five values, three int ids, an int state and a String, so it can be passed
 * between Android components as a Parcel. writeToParcel and the Parcel constructor, which CREATOR
 * calls, must write and read the fields in the same order (id, experts_id, state, field_id,
 * field), or values land in the wrong fields. The setters return this so calls can be chained.
 * equals and hashCode both use all five fields, so hash-based collections treat two records with
 * equal values as one key.
 */
package com.netease.money.i.person.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpertFieldInfo implements Parcelable{

    private int id;
    private int experts_id;
    private int state;
    private int field_id;
    private String field;

    public int getId() {
        return id;
    }

    /**
     * Returns this, so a record can be built in one chained expression such as new
     * ExpertFieldInfo().setId(1).setField_id(3).
     */
    public ExpertFieldInfo setId(int mId) {
        this.id = mId;
        return this;
    }

    public int getExperts_id() {
        return experts_id;
    }

    public ExpertFieldInfo setExperts_id(int mExperts_id) {
        this.experts_id = mExperts_id;
        return this;
    }

    public int getState() {
        return state;
    }

    public ExpertFieldInfo setState(int mState) {
        this.state = mState;
        return this;
    }

    public int getField_id() {
        return field_id;
    }

    public ExpertFieldInfo setField_id(int mField_id) {
        this.field_id = mField_id;
        return this;
    }

    public String getField() {
        return field;
    }

    public ExpertFieldInfo setField(String mField) {
        this.field = mField;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.experts_id);
        dest.writeInt(this.state);
        dest.writeInt(this.field_id);
        dest.writeString(this.field);
    }

    public ExpertFieldInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A null field written by writeString comes
     * back as null.
     */
    protected ExpertFieldInfo(Parcel in) {
        this.id = in.readInt();
        this.experts_id = in.readInt();
        this.state = in.readInt();
        this.field_id = in.readInt();
        this.field = in.readString();
    }

    public static final Creator<ExpertFieldInfo> CREATOR = new Creator<ExpertFieldInfo>() {
        @Override
        public ExpertFieldInfo createFromParcel(Parcel source) {
            return new ExpertFieldInfo(source);
        }

        @Override
        public ExpertFieldInfo[] newArray(int size) {
            return new ExpertFieldInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ExpertFieldInfo{" +
                "id=" + id +
                ", experts_id=" + experts_id +
                ", state=" + state +
                ", field_id=" + field_id +
                ", field='" + field + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof ExpertFieldInfo) {
            ExpertFieldInfo mO = (ExpertFieldInfo) o;
            // A null field on both sides counts as equal, and the ternary keeps equals from being
            // called on null.
            return this.id == mO.id && this.experts_id == mO.experts_id && this.state == mO.state
                    && this.field_id == mO.field_id
                    && (this.field != null ? this.field.equals(mO.field) : mO.field == null);
        } else return false;
    }

    @Override
    public int hashCode() {
        // Example: id=1, experts_id=2, state=0, field_id=3, field=null gives 1, 33, 1023, 31716
        // and then 983196. Int overflow wraps silently, and equal records still always produce
        // equal hashes.
        int result = id;
        result = 31 * result + experts_id;
        result = 31 * result + state;
        result = 31 * result + field_id;
        result = 31 * result + (field != null ? field.hashCode() : 0);
        return result;
    }
}
