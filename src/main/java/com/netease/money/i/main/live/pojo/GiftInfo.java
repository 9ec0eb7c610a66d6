/*
 * Gift record that can move between components either as Parcelable or as Serializable.
 * writeToParcel and the Parcel constructor must use the same field order: uid, id, giftName,
 * giftClass, price, image, goods_type, count, createtime. Changing the order on one side only
 * shifts every later read onto the wrong field. Setters return this for chaining.
 */
package com.netease.money.i.main.live.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GiftInfo implements Parcelable, Serializable {

    /**
     * 礼物的id
     */
    private int id;

    /**
     * 礼物的名字
     */
    private String giftName;

    /**
     * 礼物的图片
     */
    private String image;

    /**
     * 礼物的类别
     */
    private String giftClass;

    /**
     * 礼物的价格
     */
    private int price;

    /**
     * 用户的uid
     */
    private String uid;

    /**
     * 购买礼物的时间
     */
    private long createtime;

    /**
     * 购买礼物的数量
     */
    private int  count;

    /**
     * 购买礼物的类型
     */
    private int  goods_type;


    /**
     * Every accessor stores or returns the field as given, with no validation. For example, count
     * and price accept 0 or negative values unchanged.
     */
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

    public int getId() {
        return id;
    }

    public GiftInfo setId(int id) {
        this.id = id;
        return this;
    }

    public String getGiftName() {
        return giftName;
    }

    public GiftInfo setGiftName(String giftName) {
        this.giftName = giftName;
        return this;
    }

    public String getGiftClass() {
        return giftClass;
    }

    public GiftInfo setGiftClass(String giftClass) {
        this.giftClass = giftClass;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public GiftInfo setPrice(int price) {
        this.price = price;
        return this;
    }

    public String getImage() {
        return image;
    }

    public GiftInfo setImage(String image) {
        this.image = image;
        return this;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public GiftInfo setGoods_type(int goods_type) {
        this.goods_type = goods_type;
        return this;
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-arg one, and plain
     * code and Gson-style creation use this one.
     */
    public GiftInfo() {
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in GiftInfo(Parcel). uid goes first, so a reader
        // that began with readInt would misread the string data.
        dest.writeString(this.uid);
        dest.writeInt(this.id);
        dest.writeString(this.giftName);
        dest.writeString(this.giftClass);
        dest.writeInt(this.price);
        dest.writeString(this.image);
        dest.writeInt(this.goods_type);
        dest.writeInt(this.count);
        // createtime is a long and is written last with writeLong, matching the final readLong.
        dest.writeLong(this.createtime);
    }

    /**
     * Android finds this factory by its exact name CREATOR and its public static final modifiers.
     * createFromParcel and newArray only delegate to the two helpers above.
     */
    public static final Parcelable.Creator<GiftInfo> CREATOR = new Parcelable.Creator<GiftInfo>() {
        public GiftInfo createGiftInfo(Parcel source) {
            return new GiftInfo(source);
        }

        public GiftInfo[] newGiftInfoArray(int size) {
            return new GiftInfo[size];
        }

        @Override
        public GiftInfo createFromParcel(Parcel source) {
            return createGiftInfo(source);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return newGiftInfoArray(size);
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding a field means adding it
     * to both methods at the same position.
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
     * Fixes the Java serialization stream identity of this class, so instances written before a
     * compatible change to the fields can still be read.
     */
    private static final long serialVersionUID = 2519195193610949530L;
}
