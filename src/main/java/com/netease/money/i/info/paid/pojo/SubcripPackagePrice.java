/*
 * Describes one price option of a pack: id, price, month count, presentMonth, a note, a period
 * text and an iosProductId. It has plain getters and setters, and Parcelable support so it can be
 * carried inside SubcripInfo's price list.
 */
package com.netease.money.i.info.paid.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SubcripPackagePrice implements Parcelable {

    /**
     * Reads id, price, iosProductId, month, note, presentMonth and subscriptPeriod, the same order
     * writeToParcel uses.
     */
    protected SubcripPackagePrice(Parcel in) {
        id = in.readInt();
        price = in.readFloat();
        iosProductId = in.readString();
        month = in.readInt();
        note = in.readString();
        presentMonth = in.readInt();
        subscriptPeriod = in.readString();
    }

    /**
     * For building with setters; ints start at 0, price at 0f and strings at null.
     */
    public SubcripPackagePrice(){}

    private int id;
    /**
     * Parcelled with writeFloat and read back with readFloat, so the float type must stay the same
     * on both sides.
     */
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor; for example, swapping month and presentMonth here
        // would silently swap their values after reading, since both are ints.
        dest.writeInt(this.id);
        dest.writeFloat(this.price);
        dest.writeString(this.iosProductId);
        dest.writeInt(this.month);
        dest.writeString(this.note);
        dest.writeInt(this.presentMonth);
        dest.writeString(this.subscriptPeriod);
    }

    /**
     * Static factory Android requires to turn a Parcel back into an instance or to allocate an
     * array of them.
     */
    public static final Creator<SubcripPackagePrice> CREATOR = new Creator<SubcripPackagePrice>() {
        @Override
        public SubcripPackagePrice createFromParcel(Parcel in) {
            return new SubcripPackagePrice(in);
        }

        @Override
        public SubcripPackagePrice[] newArray(int size) {
            return new SubcripPackagePrice[size];
        }
    };

    @Override
    public String toString() {
        // Used when SubcripInfo's toString prints its price list.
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
