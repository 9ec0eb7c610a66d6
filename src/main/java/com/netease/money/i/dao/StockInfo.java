/*
 * Describes one stock by its identity and user fields (note, position, alert and local flags),
 * both as a Gson-parsed object and as a Parcelable. Code, symbol, market, isIndex and isFundInside
 * are filled lazily on first read from apiKey, apiStockType or stype, then cached in their fields.
 * Equality rests on apiKey alone.
 */
package com.netease.money.i.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.netease.money.i.common.StockBasic;

/**
 * Entity mapped to table "STOCK_INFO": a stock in the user's watchlist, keyed by apiKey and kept
 * in the user's order (orderNum). The same class is read from the server's stock list.
 */
public class StockInfo extends StockBasic implements Parcelable {

    /**
     * Gson reads this from the JSON field realCode, and name from stockName; the other fields use
     * their own names.
     */
    @SerializedName("realCode")
    private String apiKey;
    private String symbol;
    @SerializedName("stockName")
    private String name;
    private String market;
    /**
     * Has no column in STOCK_INFO. It is carried only by Gson parsing and the parcel, and
     * getMarket reads it when market is null.
     */
    private String apiStockType;
    private String stype;
    private String note;
    private Integer orderNum;
    private Boolean alert;
    private Boolean isIndex;
    private Boolean local;

    private String code;
    private Boolean isFundInside;

    public StockInfo() {
    }

    public StockInfo(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * StockInfoDao.readEntity uses this constructor. apiStockType, code and isFundInside stay null
     * and are derived when first read.
     */
    public StockInfo(String apiKey, String symbol, String name, String market, String stype, String note, Integer orderNum, Boolean alert, Boolean isIndex, Boolean local) {
        this.apiKey = apiKey;
        this.symbol = symbol;
        this.name = name;
        this.market = market;
        this.stype = stype;
        this.note = note;
        this.orderNum = orderNum;
        this.alert = alert;
        this.isIndex = isIndex;
        this.local = local;
    }

    @Override
    public String getApiKey() {
        return apiKey;
    }

    public StockInfo setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    @Override
    public String getCode() {
        if (code == null) {
            code = apiKeyToCode(apiKey);
        }
        return code;
    }

    @Override
    public String getSymbol() {
        // A null symbol is derived from apiKey and stored in the field. StockInfoDao.bindValues
        // calls getSymbol, so the derived value is persisted.
        if (symbol == null) {
            symbol = apiKeyToSymbol(apiKey);
        }
        return symbol;
    }

    public StockInfo setSymbol(String symbol) {
        this.symbol = symbol;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    public StockInfo setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String getMarket() {
        // Market is cached the same way, derived from apiStockType, and the DAO's getMarket call
        // persists it.
        if (market == null) {
            market = getMarketFromType(apiStockType);
        }
        return market;
    }

    public StockInfo setMarket(String market) {
        this.market = market;
        return this;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getNote() {
        return note;
    }

    public StockInfo setNote(String note) {
        this.note = note;
        return this;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public StockInfo setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
        return this;
    }

    public Boolean getAlert() {
        return alert;
    }

    /**
     * A null alert reads as false; isLocal treats a null local the same way.
     */
    public boolean isAlert() {
        return alert != null && alert;
    }

    public StockInfo setAlert(Boolean alert) {
        this.alert = alert;
        return this;
    }

    public Boolean getIsIndex() {
        return isIndex;
    }

    /**
     * Without an explicit value, only the stype values HSI, HKI and USI mark an index.
     */
    @Override
    public boolean isIndex() {
        if (isIndex == null) {
            // The derived value is stored in isIndex. Once isIndex() has run, getIsIndex returns
            // it and the DAO persists it; before that, the IS_INDEX column is written as NULL.
            isIndex = stype != null && (stype.equals("HSI") || stype.equals("HKI") || stype.equals("USI"));
        }
        return isIndex;
    }

    public StockInfo setIsIndex(Boolean isIndex) {
        this.isIndex = isIndex;
        return this;
    }

    /**
     * Boxing wrapper for callers that hold a primitive boolean.
     */
    public StockInfo setIndex(boolean isIndex) {
        return setIsIndex(isIndex);
    }

    @Override
    public boolean isFundInside() {
        if (isFundInside == null) {
            isFundInside = StockBasic.isFundInside(this);
        }
        return isFundInside;
    }

    public Boolean getLocal() {
        return local;
    }

    public boolean isLocal() {
        return local != null && local;
    }

    public StockInfo setLocal(Boolean local) {
        this.local = local;
        return this;
    }

    /**
     * Only the apiKey decides equality, so a merged list keeps one entry per stock.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StockInfo)) return false;
        StockInfo that = (StockInfo) o;
        return apiKey != null ? apiKey.equals(that.apiKey) : that.apiKey == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null apiKey hashes to 0, and two StockInfo objects with null
        // apiKeys are equal.
        return apiKey != null ? apiKey.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "StockInfo{apiKey='" + apiKey + "', name='" + name + "', orderNum=" + orderNum + ", local=" + local + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // apiStockType, code and isFundInside are parcelled as well, although the table stores
        // none of them.
        dest.writeString(this.apiKey);
        dest.writeString(this.symbol);
        dest.writeString(this.name);
        dest.writeString(this.market);
        dest.writeString(this.apiStockType);
        dest.writeString(this.stype);
        dest.writeString(this.note);
        dest.writeValue(this.orderNum);
        dest.writeValue(this.alert);
        dest.writeValue(this.isIndex);
        dest.writeValue(this.local);
        dest.writeString(this.code);
        dest.writeValue(this.isFundInside);
    }

    protected StockInfo(Parcel in) {
        this.apiKey = in.readString();
        this.symbol = in.readString();
        this.name = in.readString();
        this.market = in.readString();
        this.apiStockType = in.readString();
        this.stype = in.readString();
        this.note = in.readString();
        this.orderNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.alert = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isIndex = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.local = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.code = in.readString();
        this.isFundInside = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<StockInfo> CREATOR = new Creator<StockInfo>() {
        public StockInfo createFromParcel(Parcel source) {
            return new StockInfo(source);
        }

        public StockInfo[] newArray(int size) {
            return new StockInfo[size];
        }
    };
}
