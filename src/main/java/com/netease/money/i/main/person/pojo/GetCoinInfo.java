/*
 * Carries one account's coin data, two int balances (balance and pbalance), string ids, a creation
 * time and an id, and passes it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the eight fields in the same order with matching int, String and
 * long calls, because a Parcel stores values by position. Android rebuilds instances through
 * CREATOR. Unlike the setters in the other data classes, these setters return void and cannot be
 * chained.
 */
package com.netease.money.i.main.person.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GetCoinInfo implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild an instance from what writeToParcel stored, and
     * calls newArray to size typed arrays; both only delegate.
     */
    public static final Creator<GetCoinInfo> CREATOR = new Creator<GetCoinInfo>() {
        @Override
        public GetCoinInfo createFromParcel(Parcel source) {
            return new GetCoinInfo(source);
        }
        @Override
        public GetCoinInfo[] newArray(int size) {
            return new GetCoinInfo[size];
        }
    };

    private int pk_account;

    private String uid;
    private String openid;
    private String unionid;
    private int balance;
    private int pbalance;
    private long createtime;
    private int id;

    public void setPk_account(int pk_account) {
        this.pk_account = pk_account;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setPbalance(int pbalance) {
        this.pbalance = pbalance;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPk_account() {
        return pk_account;
    }

    public String getUid() {
        return uid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getBalance() {
        return balance;
    }

    public int getPbalance() {
        return pbalance;
    }

    public long getCreatetime() {
        return createtime;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "GetCoinInfo{" +
                "pk_account=" + pk_account +
                ", uid='" + uid + '\'' +
                ", openid='" + openid + '\'' +
                ", unionid='" + unionid + '\'' +
                ", balance=" + balance +
                ", pbalance=" + pbalance +
                ", createtime=" + createtime +
                ", id=" + id +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor reads back; adding or moving a field
        // here without the same change there makes every later field read the wrong value.
        dest.writeInt(this.pk_account);
        dest.writeString(this.uid);
        dest.writeString(this.openid);
        dest.writeString(this.unionid);
        dest.writeInt(this.balance);
        dest.writeInt(this.pbalance);
        dest.writeLong(this.createtime);
        dest.writeInt(this.id);
    }

    /**
     * Fields start at 0 or null until the setters fill them.
     */
    public GetCoinInfo() {
    }

    /**
     * Reads the eight values in exactly the order writeToParcel wrote them, with createtime as the
     * only long.
     */
    protected GetCoinInfo(Parcel in) {
        this.pk_account = in.readInt();
        this.uid = in.readString();
        this.openid = in.readString();
        this.unionid = in.readString();
        this.balance = in.readInt();
        this.pbalance = in.readInt();
        this.createtime = in.readLong();
        this.id = in.readInt();
    }
}
