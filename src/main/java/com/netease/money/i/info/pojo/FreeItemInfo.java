/*
 * Models one item of an information feed: text, timing, stock symbols, a live-room link, and ad
 * and read flags. The item can be passed between Android components as a Parcelable. Parcel(...)
 * reads the fields in exactly the order writeToParcel writes them, and CREATOR ties the two
 * together for the framework. Chainable setters fill the object, and setRoomId can also switch on
 * the live flag.
 */
package com.netease.money.i.info.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.util.ParcelableUtils;
import com.netease.money.utils.StringUtils;

import java.util.ArrayList;

/**
 * Plain data holder; every setter returns this, so a caller can write new
 * FreeItemInfo().setTitle(t).setId(i).setRoomId(r).
 */
public class FreeItemInfo implements Parcelable {
    private String title;
    private String digest;
    private String createTime;
    private String orderNum;
    private String symbol;
    private String name;
    private String url;
    private String id;
    private String roomId;
    /**
     * Starts false; setRoomId switches it on when a room id with text arrives, and setIsLive sets
     * it directly.
     */
    private boolean isLive = false;
    private ArrayList<ApiStock> stockList;
    /**
     * Both counters default to 0 until a setter or the parcel constructor supplies a value.
     */
    private long updateTime = 0;
    private long replyCount = 0;
    private String imageUrl;
    private boolean isAd;
    /**
     * Read state is part of the parcel, so it survives being passed through an Intent or Bundle.
     */
    private boolean isReaded=false;


    public FreeItemInfo() {
    }

    /**
     * Must read in the same order as writeToParcel; a mismatch shifts every later value into the
     * wrong field.
     */
    protected FreeItemInfo(Parcel in) {
        title = in.readString();
        digest = in.readString();
        createTime = in.readString();
        orderNum = in.readString();
        symbol = in.readString();
        name = in.readString();
        url = in.readString();
        id = in.readString();
        roomId = in.readString();
        isLive = in.readByte() != 0;
        // The stock list goes through ParcelableUtils helpers, and readSerList here must stay
        // paired with writeListSeri in writeToParcel.
        stockList = ParcelableUtils.readSerList(in);
        // replyCount comes before imageUrl and updateTime after isAd, which differs from the field
        // declaration order; the parcel order is what counts.
        replyCount = in.readLong();
        imageUrl = in.readString();
        isAd = in.readByte() != 0;
        updateTime=in.readLong();
        isReaded=in.readByte()!=0;
    }

    /**
     * The framework uses CREATOR to rebuild items from a Parcel and to allocate typed arrays for
     * parcelled arrays.
     */
    public static final Creator<FreeItemInfo> CREATOR = new Creator<FreeItemInfo>() {
        @Override
        public FreeItemInfo createFromParcel(Parcel in) {
            return new FreeItemInfo(in);
        }

        @Override
        public FreeItemInfo[] newArray(int size) {
            return new FreeItemInfo[size];
        }
    };

    /**
     * Returns the same static CREATOR instance.
     */
    public static Creator<FreeItemInfo> getCREATOR() {
        return CREATOR;
    }

    public String getTitle() {
        return title;
    }

    public FreeItemInfo setTitle(String mTitle) {
        this.title = mTitle;
        return this;
    }

    public String getDigest() {
        return digest;
    }

    public FreeItemInfo setDigest(String mDigest) {
        this.digest = mDigest;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public FreeItemInfo setCreateTime(String mCreateTime) {
        this.createTime = mCreateTime;
        return this;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public FreeItemInfo setOrderNum(String mOrderNum) {
        this.orderNum = mOrderNum;
        return this;
    }

    public String getSymbol() {
        return symbol;
    }

    public FreeItemInfo setSymbol(String mSymbol) {
        this.symbol = mSymbol;
        return this;
    }

    public String getName() {
        return name;
    }

    public FreeItemInfo setName(String mName) {
        this.name = mName;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public FreeItemInfo setUrl(String mUrl) {
        this.url = mUrl;
        return this;
    }

    public String getId() {
        return id;
    }

    public FreeItemInfo setId(String mId) {
        this.id = mId;
        return this;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Can only turn isLive on: a room id with text sets it true, but null or blank leaves the
     * previous value. After setRoomId("12") then setRoomId(null), isLive stays true until
     * setIsLive(false) is called.
     */
    public FreeItemInfo setRoomId(String mRoomId) {
        this.roomId = mRoomId;
        if (StringUtils.hasText(mRoomId)) {
            isLive = true;
        }

        return this;
    }

    public boolean isLive() {
        return isLive;
    }

    /**
     * Overrides whatever setRoomId decided; calling it after setRoomId wins.
     */
    public FreeItemInfo setIsLive(boolean mIsLive) {
        this.isLive = mIsLive;
        return this;
    }

    public ArrayList<ApiStock> getStockList() {
        return stockList;
    }

    public FreeItemInfo setStockList(ArrayList<ApiStock> mStockList) {
        this.stockList = mStockList;
        return this;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public FreeItemInfo setUpdateTime(long mUpdateTime) {
        this.updateTime = mUpdateTime;
        return this;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public FreeItemInfo setReplyCount(long mReplyCount) {
        this.replyCount = mReplyCount;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public FreeItemInfo setImageUrl(String mImageUrl) {
        this.imageUrl = mImageUrl;
        return this;
    }

    public boolean isAd() {
        return isAd;
    }

    public FreeItemInfo setIsAd(boolean mIsAd) {
        this.isAd = mIsAd;
        return this;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the parcel constructor reads back, so any field
        // added must go at the same position in both places.
        dest.writeString(title);
        dest.writeString(digest);
        dest.writeString(createTime);
        dest.writeString(orderNum);
        dest.writeString(symbol);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(id);
        dest.writeString(roomId);
        // Booleans are written as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (isLive ? 1 : 0));
        ParcelableUtils.<ApiStock>writeListSeri(dest, stockList, flags);
        dest.writeLong(replyCount);
        dest.writeString(imageUrl);
        dest.writeByte((byte) (isAd ? 1 : 0));
        dest.writeLong(updateTime);
        dest.writeByte((byte) (isReaded ? 1 : 0));
    }

    public boolean isReaded() {
        return isReaded;
    }

    public FreeItemInfo setIsReaded(boolean mIsReaded) {
        this.isReaded = mIsReaded;
        return this;
    }

    @Override
    public String toString() {
        // Includes every field, the stock list through its own toString, for logging.
        return "FreeItemInfo{" +
                "title='" + title + '\'' +
                ", digest='" + digest + '\'' +
                ", createTime='" + createTime + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", symbol='" + symbol + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", id='" + id + '\'' +
                ", roomId='" + roomId + '\'' +
                ", isLive=" + isLive +
                ", stockList=" + stockList +
                ", updateTime=" + updateTime +
                ", replyCount=" + replyCount +
                ", imageUrl='" + imageUrl + '\'' +
                ", isAd=" + isAd +
                ", isReaded=" + isReaded +
                '}';
    }
}
