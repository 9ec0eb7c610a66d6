/*
 * Describes one purchasable coin product with ten fields, chained setters, value equality over
 * every field, and Parcel support. equals and hashCode cover the same ten fields, so two objects
 * built from the same values compare equal and hash alike. writeToParcel and the Parcel
 * constructor walk the fields in declaration order, and that order must stay identical on both
 * sides.
 */
package com.netease.money.i.stockplus.pay.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class VcoinInfo implements Parcelable{
    private String id;
    private int platform;
    private int duration ; //时长
    private int price ;
    private String goods_id ;
    private int goods_type;
    private String goods_name;
    private String partner;
    private int buy_quantity;
    private String goods_type_info;

    public String getId() {
        return id;
    }

    /**
     * Each setter in this class returns this, so calls can be chained, as in new
     * VcoinInfo().setId(a).setPrice(b).
     */
    public VcoinInfo setId(String id) {
        this.id = id;
        return this;
    }

    public int getPlatform() {
        return platform;
    }

    public VcoinInfo setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public VcoinInfo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public VcoinInfo setPrice(int price) {
        this.price = price;
        return this;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public VcoinInfo setGoods_id(String goods_id) {
        this.goods_id = goods_id;
        return this;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public VcoinInfo setGoods_type(int goods_type) {
        this.goods_type = goods_type;
        return this;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public VcoinInfo setGoods_name(String goods_name) {
        this.goods_name = goods_name;
        return this;
    }

    public String getPartner() {
        return partner;
    }

    public VcoinInfo setPartner(String partner) {
        this.partner = partner;
        return this;
    }

    public int getBuy_quantity() {
        return buy_quantity;
    }

    public VcoinInfo setBuy_quantity(int buy_quantity) {
        this.buy_quantity = buy_quantity;
        return this;
    }

    public String getGoods_type_info() {
        return goods_type_info;
    }

    public VcoinInfo setGoods_type_info(String goods_type_info) {
        this.goods_type_info = goods_type_info;
        return this;
    }

    /**
     * Compares the five int fields directly and the five String fields with TextUtils.equals,
     * which treats two nulls as equal. As a result, two default-constructed objects are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof VcoinInfo))
            return false;
        VcoinInfo object = (VcoinInfo) obj;
        return this.getPlatform() == object.getPlatform() &&
                this.getDuration() == object.getDuration() &&
                this.getPrice() == object.getPrice() &&
                this.getGoods_type() == object.getGoods_type() &&
                this.getBuy_quantity() == object.getBuy_quantity() &&
                TextUtils.equals(this.getId(), object.getId()) &&
                TextUtils.equals(this.getGoods_id(), object.getGoods_id()) &&
                TextUtils.equals(this.getGoods_name(), object.getGoods_name()) &&
                TextUtils.equals(this.getPartner(), object.getPartner()) &&
                TextUtils.equals(this.getGoods_type_info(), object.getGoods_type_info());
    }

    /**
     * Combines the same fields as equals with the multiply-by-31 pattern and maps a null String to
     * 0, matching how TextUtils.equals handles nulls. Example: with buy_quantity 2 and every other
     * field 0 or null, result stays 0 until the buy_quantity step gives 2, then the
     * goods_type_info step yields 31 * 2 + 0 = 62. Large intermediate products wrap around as int
     * arithmetic, which only changes the hash value.
     */
    @Override
    public int hashCode() {
        int result = getId() == null ? 0 : getId().hashCode();
        result = 31 * result + getPlatform();
        result = 31 * result + getDuration();
        result = 31 * result + getPrice();
        result = 31 * result + (getGoods_id() == null ? 0 : getGoods_id().hashCode());
        result = 31 * result + getGoods_type();
        result = 31 * result + (getGoods_name() == null ? 0 : getGoods_name().hashCode());
        result = 31 * result + (getPartner() == null ? 0 : getPartner().hashCode());
        result = 31 * result + getBuy_quantity();
        result = 31 * result + (getGoods_type_info() == null ? 0 : getGoods_type_info().hashCode());
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in declaration order, with strings and ints interleaved. The reading
     * constructor must call readString and readInt in exactly this sequence, or every later field
     * is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.platform);
        dest.writeInt(this.duration);
        dest.writeInt(this.price);
        dest.writeString(this.goods_id);
        dest.writeInt(this.goods_type);
        dest.writeString(this.goods_name);
        dest.writeString(this.partner);
        dest.writeInt(this.buy_quantity);
        dest.writeString(this.goods_type_info);
    }

    public VcoinInfo() {
    }

    protected VcoinInfo(Parcel in) {
        this.id = in.readString();
        this.platform = in.readInt();
        this.duration = in.readInt();
        this.price = in.readInt();
        this.goods_id = in.readString();
        this.goods_type = in.readInt();
        this.goods_name = in.readString();
        this.partner = in.readString();
        this.buy_quantity = in.readInt();
        this.goods_type_info = in.readString();
    }

    /**
     * VCoinInfoList passes this creator to Parcel.createTypedArrayList to rebuild its list items.
     */
    public static final Creator<VcoinInfo> CREATOR = new Creator<VcoinInfo>() {
        @Override
        public VcoinInfo createFromParcel(Parcel source) {
            return new VcoinInfo(source);
        }

        @Override
        public VcoinInfo[] newArray(int size) {
            return new VcoinInfo[size];
        }
    };
}
