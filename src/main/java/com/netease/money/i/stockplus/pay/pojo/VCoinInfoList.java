/*
 * Holds a list of image strings and a list of VcoinInfo items, and moves both through an Android
 * Parcel via CREATOR. writeToParcel and the Parcel constructor must handle the two lists in the
 * same order.
 */
package com.netease.money.i.stockplus.pay.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VCoinInfoList implements Parcelable {
    private ArrayList<String> imageList;
    private ArrayList<VcoinInfo> vcoinsList;

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public VCoinInfoList setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public ArrayList<VcoinInfo> getVcoinsList() {
        return vcoinsList;
    }

    public VCoinInfoList setVcoinsList(ArrayList<VcoinInfo> vcoinsList) {
        this.vcoinsList = vcoinsList;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The image list goes first and the coin list second. The Parcel constructor reads them
        // back in this order, so reordering one side without the other misreads the data.
        dest.writeStringList(this.imageList);
        dest.writeTypedList(this.vcoinsList);
    }

    public VCoinInfoList() {
    }

    protected VCoinInfoList(Parcel in) {
        this.imageList = in.createStringArrayList();
        // Each element is rebuilt through VcoinInfo.CREATOR, which pairs with writeTypedList on
        // the write side.
        this.vcoinsList = in.createTypedArrayList(VcoinInfo.CREATOR);
    }

    public static final Parcelable.Creator<VCoinInfoList> CREATOR = new Parcelable.Creator<VCoinInfoList>() {
        @Override
        public VCoinInfoList createFromParcel(Parcel source) {
            return new VCoinInfoList(source);
        }

        @Override
        public VCoinInfoList[] newArray(int size) {
            return new VCoinInfoList[size];
        }
    };
}
