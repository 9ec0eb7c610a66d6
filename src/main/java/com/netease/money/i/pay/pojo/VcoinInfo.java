/*
 * Holds one purchasable item's attributes: ten fields of ids, names and integer values, each with
 * a getter and a setter that returns the item for chaining. Equality and hashing both cover all
 * ten fields, so two items built from the same data compare equal, hash alike, and can be matched
 * in lists or used as map keys. The same ten fields are flattened into a Parcel in a fixed order
 * and read back by the protected constructor, which CREATOR calls.
 */
package com.netease.money.i.pay.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class VcoinInfo implements Parcelable {
    private String id;
    private int platform;
    private int duration;
    private int price;
    private String goods_id;
    private int goods_type;
    private String goods_name;
    private String partner;
    private int buy_quantity;
    private String goods_type_info;

    public String getId() {
        return id;
    }

    public VcoinInfo setId(String mId) {
        this.id = mId;
        return this;
    }

    public int getPlatform() {
        return platform;
    }

    public VcoinInfo setPlatform(int mPlatform) {
        this.platform = mPlatform;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public VcoinInfo setDuration(int mDuration) {
        this.duration = mDuration;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public VcoinInfo setPrice(int mPrice) {
        this.price = mPrice;
        return this;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public VcoinInfo setGoods_id(String mGoods_id) {
        this.goods_id = mGoods_id;
        return this;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public VcoinInfo setGoods_type(int mGoods_type) {
        this.goods_type = mGoods_type;
        return this;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public VcoinInfo setGoods_name(String mGoods_name) {
        this.goods_name = mGoods_name;
        return this;
    }

    public String getPartner() {
        return partner;
    }

    public VcoinInfo setPartner(String mPartner) {
        this.partner = mPartner;
        return this;
    }

    public int getBuy_quantity() {
        return buy_quantity;
    }

    public VcoinInfo setBuy_quantity(int mBuy_quantity) {
        this.buy_quantity = mBuy_quantity;
        return this;
    }

    public String getGoods_type_info() {
        return goods_type_info;
    }

    public VcoinInfo setGoods_type_info(String mGoods_type_info) {
        this.goods_type_info = mGoods_type_info;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Starts false, so a null argument, a non-VcoinInfo argument or any field mismatch all
        // fall through to a false return.
        boolean result = false;
        if (this == obj) {
            return true;
        }

        // instanceof also admits subclasses, so a subclass instance with the same field values
        // compares equal to a plain VcoinInfo.
        if (obj instanceof VcoinInfo) {
            VcoinInfo that = (VcoinInfo) obj;

            // The string comparisons treat two unset (null) values as equal, so string fields
            // may be left unset when two items are compared.
            if (this.getPlatform() == that.getPlatform() &&
                    this.getDuration() == that.getDuration() &&
                    this.getPrice() == that.getPrice() &&
                    this.getGoods_type() == that.getGoods_type() &&
                    this.getBuy_quantity() == that.getBuy_quantity() &&
                    TextUtils.equals(this.getId(), that.getId()) &&
                    TextUtils.equals(this.getGoods_id(), that.getGoods_id()) &&
                    TextUtils.equals(this.getGoods_name(), that.getGoods_name()) &&
                    TextUtils.equals(this.getPartner(), that.getPartner()) &&
                    TextUtils.equals(this.getGoods_type_info(), that.getGoods_type_info())) {

                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash over the same ten fields that equals compares, with a
        // null string contributing 0, so equal items always get equal hashes; int overflow simply
        // wraps. Example: with every field unset, each step computes 31 times 0 plus 0, giving 0.
        int result = this.getId() == null ? 0 : this.getId().hashCode();
        result = 31 * result + this.getPlatform();
        result = 31 * result + this.getDuration();
        result = 31 * result + this.getPrice();
        result = 31 * result + (this.getGoods_id() == null ? 0 : this.getGoods_id().hashCode());
        result = 31 * result + this.getGoods_type();
        result = 31 * result + (this.getGoods_name() == null ? 0 : this.getGoods_name().hashCode());
        result = 31 * result + (this.getPartner() == null ? 0 : this.getPartner().hashCode());
        result = 31 * result + this.getBuy_quantity();
        result = 31 * result + (this.getGoods_type_info() == null ? 0 : this.getGoods_type_info().hashCode());
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel is positional: the write order is id, platform, duration, price, goods_id,
        // goods_type, goods_name, partner, buy_quantity, goods_type_info. The constructor below
        // must read the same types in exactly this sequence, or every later field receives another
        // field's value.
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
        // Mirrors writeToParcel field for field. A new field has to be added at the same position
        // in both methods.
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
     * Serves both VCoinInfoList's typed-list read and direct unparcelling. newArray only allocates
     * an empty array of the requested size.
     */
    public static final Creator<VcoinInfo> CREATOR = new Creator<VcoinInfo>() {
        public VcoinInfo createFromParcel(Parcel source) {
            return new VcoinInfo(source);
        }

        public VcoinInfo[] newArray(int size) {
            return new VcoinInfo[size];
        }
    };
}
