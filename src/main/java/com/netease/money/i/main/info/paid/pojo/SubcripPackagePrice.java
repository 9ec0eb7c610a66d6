/*
 * Holds one price option of a subscription package: id, price as a float, an iOS product id, a
 * month count, a note, a count of extra months and a period string. Instances are written to and
 * rebuilt from Android Parcels field by field, in a fixed order shared by writeToParcel and the
 * Parcel constructor. SubcripInfo carries a list of these.
 */
package com.netease.money.i.main.info.paid.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 套餐价格集合
 *
 */

public class SubcripPackagePrice implements Parcelable {

    private int id;
    private float price;
    private String iosProductId;
    private int month;
    private String note;
    private int presentMonth;
    private String subscriptPeriod;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getIosProductId() {
        return iosProductId;
    }

    public void setIosProductId(String iosProductId) {
        this.iosProductId = iosProductId;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getPresentMonth() {
        return presentMonth;
    }

    public void setPresentMonth(int presentMonth) {
        this.presentMonth = presentMonth;
    }

    public String getSubscriptPeriod() {
        return subscriptPeriod;
    }

    public void setSubscriptPeriod(String subscriptPeriod) {
        this.subscriptPeriod = subscriptPeriod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, price, iosProductId, month, note, presentMonth and subscriptPeriod in that order;
     * the Parcel constructor must read them in the same order, so any new field has to be added at
     * matching positions in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeFloat(this.price);
        dest.writeString(this.iosProductId);
        dest.writeInt(this.month);
        dest.writeString(this.note);
        dest.writeInt(this.presentMonth);
        dest.writeString(this.subscriptPeriod);
    }

    public SubcripPackagePrice() {
    }

    /**
     * Mirrors writeToParcel's order; reading an int where a float was written would silently give
     * a wrong price, not an error.
     */
    protected SubcripPackagePrice(Parcel in) {
        this.id = in.readInt();
        this.price = in.readFloat();
        this.iosProductId = in.readString();
        this.month = in.readInt();
        this.note = in.readString();
        this.presentMonth = in.readInt();
        this.subscriptPeriod = in.readString();
    }

    /**
     * Android uses this to rebuild instances and typed arrays when a parcel, or a list read by
     * SubcripInfo's parcel code, contains this type.
     */
    public static final Creator<SubcripPackagePrice> CREATOR = new Creator<SubcripPackagePrice>() {
        @Override
        public SubcripPackagePrice createFromParcel(Parcel source) {
            return new SubcripPackagePrice(source);
        }

        @Override
        public SubcripPackagePrice[] newArray(int size) {
            return new SubcripPackagePrice[size];
        }
    };

    @Override
    public String toString() {
        return "SubcripPackagePrice{" +
                "id=" + id +
                ", price=" + price +
                ", iosProductId='" + iosProductId + '\'' +
                ", month=" + month +
                ", note='" + note + '\'' +
                ", presentMonth=" + presentMonth +
                ", subscriptPeriod='" + subscriptPeriod + '\'' +
                '}';
    }
}
