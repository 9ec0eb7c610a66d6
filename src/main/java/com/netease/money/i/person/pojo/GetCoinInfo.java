/*
 * Carries one account record so it can be passed between Android components as a Parcel: an int
 * key, three String identifiers, two int balances, a long creation time and an int id. Values are
 * filled through void setters, one call per field, and read back through matching getters.
 * writeToParcel and the protected Parcel constructor, which CREATOR calls, must keep the same
 * field order and the same int, long or String type for each slot. A Parcel is read by position
 * and carries no field names.
 */
package com.netease.money.i.person.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GetCoinInfo implements Parcelable{
    /**
     * Android looks up this static field by name to rebuild instances. newArray lets typed arrays
     * of the class be unparcelled.
     */
    public static final Parcelable.Creator<GetCoinInfo> CREATOR = new Parcelable.Creator<GetCoinInfo>() {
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pk_account);
        dest.writeString(this.uid);
        dest.writeString(this.openid);
        dest.writeString(this.unionid);
        dest.writeInt(this.balance);
        dest.writeInt(this.pbalance);
        // createtime is written as a long, matching readLong in the constructor. Changing one side
        // to writeInt would shift every later read.
        dest.writeLong(this.createtime);
        dest.writeInt(this.id);
    }

    public GetCoinInfo() {
    }

    /**
     * Reads the eight values back in writeToParcel's order: an int, three Strings, two ints, a
     * long, then an int.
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
