/*
 * Holds one stock from a customized list, deserialized by Gson from JSON keys such as stockName,
 * apiStockType and realCode, and passed between Android components as a Parcelable. Code, symbol,
 * market, index status and fund status are computed once from apiKey, apiStockType or stype
 * through helpers inherited from StockBasic and cached in fields. Equality depends on apiKey
 * alone. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.netease.money.i.common.imoney;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.money.i.common.StockBasic;

/**
 * Stocks in customize list
 */
public class StockPosition extends StockBasic implements Parcelable {

    public static final String LOCAL = "local";
    public static final String Note = "note";
    public static final String ORDER_NUM = "orderNum";

    private String code;
    @SerializedName("stockName") @Expose
    private String name;
    private String market;
    @SerializedName("apiStockType") @Expose
    private String apiStockType;
    @Expose private String stype;
    /**
     * Read from the JSON key realCode; it is the only field equals compares, and the source for
     * code and symbol.
     */
    @SerializedName("realCode") @Expose
    private String apiKey;
    @Expose
    private String symbol;
    @Expose private boolean alert;

    /**
     * Boxed so that null means not yet computed; once computed, the value is cached here and
     * round-trips through a Parcel.
     */
    private Boolean isIndex;
    private Boolean isFundInside;
    private int orderNum;
    private boolean local;
    @Expose private String note;

    public StockPosition(){

    }

    public static String getLocal() {
        return LOCAL;
    }

    public void setLocal(boolean local){
        this.local = local;
    }

    public StockPosition(String apiKey){
        this.apiKey = apiKey;
    }

    @Override
    public String getCode() {
        // Computed on the first call only; a later setApiKey does not change a code that is
        // already cached.
        if(code == null){
            code = apiKeyToCode(apiKey);
        }
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    @Override
    public String getMarket() {
        if(market == null){
            // The market is derived from apiStockType, not from stype; setMarket can preset it so
            // the derivation is skipped.
            market = getMarketFromType(apiStockType);
        }
        return market;
    }

    public void setMarket(String market){
        this.market = market;
    }

    @Override
    public String getSymbol(){
        if(symbol == null){
            symbol = apiKeyToSymbol(apiKey);
        }
        return symbol;
    }

    @Override
    public String getApiKey(){
        return apiKey;
    }

    public boolean isIndex(){
        if(isIndex == null){
            // Exact, case-sensitive match: stype "HKI" gives true, "hki" or null gives false.
            isIndex = stype != null && (stype.equals("HSI")|| stype.equals("HKI") || stype.equals("USI"));
        }
        return isIndex;
    }

    public boolean isFundInside(){
        if(isFundInside == null){
            // The inherited helper receives this whole object, and its result is stored so it runs
            // at most once per instance.
            isFundInside = isFundInside(this);
        }
        return isFundInside;
    }

    public void setApiKey(String apiKey){
        this.apiKey = apiKey;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setIsIndex(Boolean isIndex) {
        this.isIndex = isIndex;
    }

    public boolean isLocal() {
        return local;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns this so calls can be chained.
     */
    public StockPosition setNote(String mNote) {
        this.note = mNote;
        return this;
    }

    /**
     * 只以apikey作为equals的比较依据，其他字段不参与比较。
     */
    @Override
    public boolean equals(Object mo) {
        if (this == mo) return true;
        // instanceof lets a subclass instance equal a StockPosition; two objects whose apiKey is
        // null are equal.
        if (!(mo instanceof StockPosition)) return false;

        StockPosition mthat = (StockPosition) mo;

        if (apiKey != null ? !apiKey.equals(mthat.apiKey) : mthat.apiKey != null) return false;

        return true;
    }

    @Override
    public String toString() {
        return "StockPosition{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", apiStockType='" + apiStockType + '\'' +
                ", stype='" + stype + '\'' +
                ", apiKey='" + apiKey + '\'' +
                ", symbol='" + symbol + '\'' +
                ", alert=" + alert +
                ", market='" + market + '\'' +
                ", isIndex=" + isIndex +
                ", isFundInside=" + isFundInside +
                ", orderNum=" + orderNum +
                ", local=" + local +
                ", note =" + note +
                "} " + super.toString();
    }

    @Override public int describeContents() { return 0; }

    /**
     * Cached derived fields are written as they are, including nulls, so the receiver does not
     * recompute values that were already known.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.apiStockType);
        dest.writeString(this.stype);
        dest.writeString(this.apiKey);
        dest.writeString(this.symbol);
        dest.writeByte(this.alert ? (byte) 1 : (byte) 0);
        dest.writeString(this.market);
        // writeValue is used for the boxed Boolean so that null, meaning not yet computed,
        // survives the round trip.
        dest.writeValue(this.isIndex);
        dest.writeValue(this.isFundInside);
        dest.writeInt(this.orderNum);
        dest.writeByte(local?(byte)1:(byte)0);
        dest.writeString(this.note);
    }

    /**
     * Must read fields in exactly the order writeToParcel wrote them, or every value after the
     * first mismatch lands in the wrong field.
     */
    protected StockPosition(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.apiStockType = in.readString();
        this.stype = in.readString();
        this.apiKey = in.readString();
        this.symbol = in.readString();
        this.alert = in.readByte() != 0;
        this.market = in.readString();
        this.isIndex = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isFundInside = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.orderNum = in.readInt();
        this.local = in.readByte() != 0;
        this.note = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<StockPosition> CREATOR = new Creator<StockPosition>() {
        public StockPosition createFromParcel(Parcel source) {return new StockPosition(source);}

        public StockPosition[] newArray(int size) {return new StockPosition[size];}
    };
}
