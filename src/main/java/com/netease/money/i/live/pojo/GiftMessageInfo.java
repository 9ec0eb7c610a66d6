/*
 * Describes a gift sent by a user: uid, gift id and name, count and creation time, plus a boolean
 * marker. It can be passed as Parcelable or Serializable, and its setters return this for
 * chaining. Parcel writing and reading follow the same six-field order and end with the marker
 * stored as a single byte.
 */
package com.netease.money.i.live.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GiftMessageInfo implements Parcelable, Serializable {
    /**
     * The value equals GiftInfo's, which is harmless because Java serialization checks the id per
     * class.
     */
    private static final long serialVersionUID = 2519195193610949530L;
    private String uid;
    private int giftId;
    private String giftName;
    private int count;
    private long createtime;
    // 本地标记
    private boolean isLocal;

    public String getUid() {
        return uid;
    }

    public GiftMessageInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public int getGiftId() {
        return giftId;
    }

    public GiftMessageInfo setGiftId(int giftId) {
        this.giftId = giftId;
        return this;
    }

    public String getGiftName() {
        return giftName;
    }

    public GiftMessageInfo setGiftName(String giftName) {
        this.giftName = giftName;
        return this;
    }

    public int getCount() {
        return count;
    }

    public GiftMessageInfo setCount(int count) {
        this.count = count;
        return this;
    }

    public long getCreatetime() {
        return createtime;
    }

    public GiftMessageInfo setCreatetime(long createtime) {
        this.createtime = createtime;
        return this;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public GiftMessageInfo setLocal(boolean local) {
        isLocal = local;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeInt(this.giftId);
        dest.writeString(this.giftName);
        dest.writeInt(this.count);
        dest.writeLong(this.createtime);
        // The boolean is written as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
    }

    public GiftMessageInfo() {
    }

    /**
     * This reads fields in the order writeToParcel writes them; a new field must go at the same
     * position in both.
     */
    protected GiftMessageInfo(Parcel in) {
        this.uid = in.readString();
        this.giftId = in.readInt();
        this.giftName = in.readString();
        this.count = in.readInt();
        this.createtime = in.readLong();
        // Any nonzero byte reads back as true, so only 0 gives false.
        this.isLocal = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GiftMessageInfo> CREATOR = new Parcelable.Creator<GiftMessageInfo>() {
        @Override
        public GiftMessageInfo createFromParcel(Parcel source) {
            return new GiftMessageInfo(source);
        }

        @Override
        public GiftMessageInfo[] newArray(int size) {
            return new GiftMessageInfo[size];
        }
    };
}
