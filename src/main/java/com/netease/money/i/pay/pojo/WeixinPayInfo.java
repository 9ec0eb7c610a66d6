/*
 * Holds a set of payment parameters, seven strings and two int ids, that Gson can fill from JSON
 * and that can be passed between Android components as a Parcelable. Plain setters and getters
 * expose each field. writeToParcel and the Parcel constructor flatten and rebuild the fields in
 * one shared order.
 */
package com.netease.money.i.pay.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeixinPayInfo implements Parcelable {

    private String timestamp;
    private String sign;
    private String partnerid;
    private String noncestr;
    private String prepayid;
    private int trade_id;
    /**
     * Gson maps the JSON key "package" onto this field because package is a reserved word in Java
     * and cannot be used as a field name.
     */
    @SerializedName("package")
    private String packageX;
    private String appid;
    private int order_id;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setTrade_id(int trade_id) {
        this.trade_id = trade_id;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public int getTrade_id() {
        return trade_id;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getAppid() {
        return appid;
    }

    public int getOrder_id() {
        return order_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is positional: the Parcel constructor must read the same seven strings and two
        // ints in exactly this sequence. Any reordering or added field here has to be repeated
        // there.
        dest.writeString(this.timestamp);
        dest.writeString(this.sign);
        dest.writeString(this.partnerid);
        dest.writeString(this.noncestr);
        dest.writeString(this.prepayid);
        dest.writeInt(this.trade_id);
        dest.writeString(this.packageX);
        dest.writeString(this.appid);
        dest.writeInt(this.order_id);
    }

    public WeixinPayInfo() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; a mismatch would shift values
     * into the wrong fields.
     */
    protected WeixinPayInfo(Parcel in) {
        this.timestamp = in.readString();
        this.sign = in.readString();
        this.partnerid = in.readString();
        this.noncestr = in.readString();
        this.prepayid = in.readString();
        this.trade_id = in.readInt();
        this.packageX = in.readString();
        this.appid = in.readString();
        this.order_id = in.readInt();
    }

    /**
     * Lets the framework rebuild instances from a Parcel through the protected constructor;
     * newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<WeixinPayInfo> CREATOR = new Parcelable.Creator<WeixinPayInfo>() {
        public WeixinPayInfo createFromParcel(Parcel source) {
            return new WeixinPayInfo(source);
        }

        public WeixinPayInfo[] newArray(int size) {
            return new WeixinPayInfo[size];
        }
    };
}
