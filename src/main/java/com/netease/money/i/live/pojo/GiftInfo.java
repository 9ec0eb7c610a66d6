/*
 * Holds one gift: id, name, class, price, image and goods type, along with a sender uid, a count
 * and a creation time. It can be passed as Parcelable or Serializable. writeToParcel and the
 * Parcel constructor use the same nine-field order, starting with uid, even though uid, count and
 * createtime are declared apart from the other fields. Setters return this for chaining.
 */
package com.netease.money.i.live.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GiftInfo implements Parcelable, Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms readable as long as fields stay compatible.
     * GiftMessageInfo uses the same number without conflict, because Java checks the id per class.
     */
    private static final long serialVersionUID = 2519195193610949530L;

    private String uid;

    public String getUid() {
        return uid;
    }

    public GiftInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public int getCount() {
        return count;
    }

    public GiftInfo setCount(int count) {
        this.count = count;
        return this;
    }

    public long getCreatetime() {
        return createtime;
    }

    public GiftInfo setCreatetime(long createtime) {
        this.createtime = createtime;
        return this;
    }

    private int id;
    private String giftName;
    private String giftClass;
    private int price;
    private String image;
    private int goods_type;
    private int count;
    private long createtime;

    public int getId() {
        return id;
    }

    public GiftInfo setId(int mId) {
        id = mId;
        return this;
    }

    public String getGiftName() {
        return giftName;
    }

    public GiftInfo setGiftName(String mGiftName) {
        giftName = mGiftName;
        return this;
    }

    public String getGiftClass() {
        return giftClass;
    }

    public GiftInfo setGiftClass(String mGiftClass) {
        giftClass = mGiftClass;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public GiftInfo setPrice(int mPrice) {
        price = mPrice;
        return this;
    }

    public String getImage() {
        return image;
    }

    public GiftInfo setImage(String mImage) {
        image = mImage;
        return this;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public GiftInfo setGoods_type(int mGoods_type) {
        goods_type = mGoods_type;
        return this;
    }

    /**
     * The empty constructor pairs with the chained setters; every field starts at null or 0.
     */
    public GiftInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is uid, id, giftName, giftClass, price, image, goods_type, count, createtime,
        // and the Parcel constructor below reads in the same order.
        dest.writeString(this.uid);
        dest.writeInt(this.id);
        dest.writeString(this.giftName);
        dest.writeString(this.giftClass);
        dest.writeInt(this.price);
        dest.writeString(this.image);
        dest.writeInt(this.goods_type);
        dest.writeInt(this.count);
        dest.writeLong(this.createtime);
    }

    /**
     * Any change in this read sequence must match writeToParcel exactly, or later fields get the
     * wrong values.
     */
    protected GiftInfo(Parcel in) {
        this.uid = in.readString();
        this.id = in.readInt();
        this.giftName = in.readString();
        this.giftClass = in.readString();
        this.price = in.readInt();
        this.image = in.readString();
        this.goods_type = in.readInt();
        this.count = in.readInt();
        this.createtime = in.readLong();
    }

    /**
     * CREATOR is the factory Android uses to rebuild GiftInfo from a Parcel and to size arrays of
     * it.
     */
    public static final Parcelable.Creator<GiftInfo> CREATOR = new Parcelable.Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel source) {
            return new GiftInfo(source);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };
}
