/*
 * Bundles a list of image strings with a list of VcoinInfo items so both can travel together
 * through an Android Parcel. writeToParcel writes the string list first and the typed list second,
 * and the Parcel constructor reads them back in that same order, so the two methods must stay in
 * step. Setters return the instance for chaining.
 */
package com.netease.money.i.pay.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VCoinInfoList implements Parcelable {
    private ArrayList<String> imageList;

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public VCoinInfoList setImageList(ArrayList<String> mImageList) {
        this.imageList = mImageList;
        return this;
    }

    public ArrayList<VcoinInfo> getVcoinsList() {
        return vcoinsList;
    }

    public VCoinInfoList setVcoinsList(ArrayList<VcoinInfo> mVcoinsList) {
        this.vcoinsList = mVcoinsList;
        return this;
    }

    private ArrayList<VcoinInfo> vcoinsList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.imageList);
        dest.writeTypedList(vcoinsList);
    }

    public VCoinInfoList() {
    }

    protected VCoinInfoList(Parcel in) {
        this.imageList = in.createStringArrayList();
        // Each element is rebuilt through VcoinInfo.CREATOR, so that class's own field order
        // applies to every item.
        this.vcoinsList = in.createTypedArrayList(VcoinInfo.CREATOR);
    }

    public static final Creator<VCoinInfoList> CREATOR = new Creator<VCoinInfoList>() {
        public VCoinInfoList createFromParcel(Parcel source) {
            return new VCoinInfoList(source);
        }

        public VCoinInfoList[] newArray(int size) {
            return new VCoinInfoList[size];
        }
    };
}
