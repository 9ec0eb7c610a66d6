/*
 * Information is a news-list item that is stored through a greenDAO InformationDao and can also be
 * passed between Android components as a Parcelable. Its public constants are string key names and
 * int codes for other code to use; this class never reads them. The persisted fields are filled by
 * the 15-argument constructor or by setters, while stockList and isAd are set only by setters and
 * the Parcel path. The active-entity methods delete, update and refresh work only after
 * __setDaoSession has been given a non-null session. writeToParcel and the Parcel constructor must
 * move the same fields in the same order.
 */
package com.netease.money.i.dao;

import android.os.Parcel;
import android.os.Parcelable;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;

public class Information implements Parcelable {
    /**
     * Int codes numbered 0 to 4. Callers compare against them; this class never stores or checks
     * one.
     */
    public static final int PACK_TYPE_PAID = 0;
    public static final int PACK_TYPE_FREE = 1;
    public static final int PACK_TYPE_IMONEY = 2;
    public static final int PACK_TYPE_LIVE = 3;
    public static final int PACK_TYPE_NO_PIC = 4;

    /**
     * PACK_ID, PACK_PRICE_ID, INFO_ID, TRANSACTION_ID and INFO_LIST_ID all hold "id", so they can
     * be swapped for one another as strings. The separate names only show which context a key
     * belongs to.
     */
    public static final String PACK_ID = "id";
    public static final String PACK_NAME = "name";
    public static final String PACK_OVERDUE = "overdue";
    public static final String PACK_TOPICID = "topicId";
    public static final String PACK_TYPE = "type";
    public static final String PACK_SUB_COUNT = "subscriptionCount";
    public static final String PACK_PRICE = "price";
    public static final String PACK_END_TIME = "endTime";
    public static final String PACK_DESCRIPTION = "description";
    public static final String PACK_PRICE_LIST = "infoPackagePrice";

    public static final String PACK_PRICE_ID = "id";
    public static final String PACK_PRICE_NOTE = "note";
    public static final String PACK_PRICE_PERIOD = "subscriptPeriod";
    /**
     * Price period codes numbered 1 to 4. Unlike the PACK_TYPE_ codes, these start at 1.
     */
    public static final int PACK_PRICE_TYPE_MONTH = 1;
    public static final int PACK_PRICE_TYPE_QUARTER = 2;
    public static final int PACK_PRICE_TYPE_HALF_YEAR = 3;
    public static final int PACK_PRICE_TYPE_YEAR = 4;

    public static final String INFO_ID = "id";
    public static final String INFO_NAME = "name";
    public static final String INFO_DESC = "description";
    public static final String INFO_ICON_URL = "iconUrl";

    public static final String INFO_PACKAGE_ID = "infoPackageId";
    public static final String INFO_PACKAGE_NAME = "infoPackageName";
    public static final String INFO_PACKAGE_STOCK_SYMBOL = "symbol";

    public static final String DATA = "data";
    public static final String TRANSACTION_ID = "id";
    public static final String TRANSACTION_URL = "url";
    public static final String READED_DOCID = "readed_docid";

    public static final String INFO_LIST_ID = "id";
    public static final String INFO_LIST_DIGEST = "digest";
    public static final String INFO_LIST_TITLE = "title";
    public static final String INFO_LIST_IMAGE_URL = "imageUrl";
    public static final String INFO_LIST_ORDERNUM = "orderNum";
    public static final String INFO_LIST_AUTH = "auth";
    public static final String INFO_LIST_CREATETIME = "createTime";
    public static final String INFO_LIST_STOCKLIST = "stockList";
    public static final String INFO_LIST_ADINFO = "imoney_ad_info";
    public static final String INFO_LIST_AD = "imoney_ad";
    public static final String INFO_LIST_ISLIVE = "isLive";
    public static final String INFO_LIST_LIVEID = "roomId";
    public static final String INFO_LIST_REPLYBOARD = "replyBoard";
    public static final String INFO_LIST_REPLYCOUNT = "replyCount";
    public static final String INFO_LIST_URL = "url";

    /**
     * This field is not final. Any code can reassign it at runtime, and every later reader sees
     * the new value.
     */
    public static String DEFAULT_REPLY_BOARD = "money_bbs";

    /**
     * docId is the only field the one-argument constructor sets. It is also the first value
     * written to and read from a Parcel.
     */
    private String docId;
    private String title;
    private String digest;
    private String orderNum;

    private String symbol;
    private String name;

    private Long updateTime;
    private String url;
    private String imageUrl;
    private Integer replyCount;		//回复总数
    /**
     * isRead and isLive are Boolean wrappers, so null can mean "unknown". The isRead() and
     * isLive() methods treat null as false.
     */
    private Boolean isRead;
    private String createTime;
    private String channelId;
    private String roomId;
    private Boolean isLive;
    /**
     * stockList and isAd are not part of the 15-argument constructor. They are filled only through
     * setStockList/setAd or when the object is rebuilt from a Parcel.
     */
    private ArrayList<StockAPI> stockList;
    private boolean isAd;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient InformationDao myDao;

    /**
     * Leaves every object field null and isAd false. It does not attach a DAO session.
     */
    public Information() {
    }

    public Information(String docId) {
        this.docId = docId;
    }

    /**
     * Arguments follow the field order above. stockList, isAd and the session fields keep their
     * defaults.
     */
    public Information(String docId, String title, String digest, String orderNum, String symbol, String name,
                       Long updateTime, String url, String imageUrl, Integer replyCount, Boolean isRead,
                       String createTime, String channelId, String roomId, Boolean isLive) {
        this.docId = docId;
        this.title = title;
        this.digest = digest;
        this.orderNum = orderNum;
        this.symbol = symbol;
        this.name = name;
        this.updateTime = updateTime;
        this.url = url;
        this.imageUrl = imageUrl;
        this.replyCount = replyCount;
        this.isRead = isRead;
        this.createTime = createTime;
        this.channelId = channelId;
        this.roomId = roomId;
        this.isLive = isLive;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. After that, delete, update and refresh throw
        // DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getInformationDao() : null;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * Returns the raw wrapper, which can be null; unboxing it directly can throw
     * NullPointerException.
     */
    @Deprecated
    public Boolean getIsRead() {
        return isRead;
    }

    public boolean isRead() {
       // Checks for null before unboxing, so an unset flag reads as false instead of throwing.
       return getIsRead() != null && getIsRead();
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Deprecated
    public Boolean getIsLive() {
        return isLive;
    }

    public boolean isLive() {
        // Same null-as-false rule as isRead(): a null isLive yields false.
        return getIsLive() != null && getIsLive();
    }

    public void setIsLive(Boolean isLive) {
        this.isLive = isLive;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao stays null until __setDaoSession receives a non-null session. This check turns
        // that case into a DaoException with a message instead of a NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public ArrayList<StockAPI> getStockList() {
        return stockList;
    }

    /**
     * Stores the given list reference and returns this, so calls can be chained.
     */
    public Information setStockList(ArrayList<StockAPI> stockList) {
        this.stockList = stockList;
        return this;
    }

    public boolean isAd() {
        return isAd;
    }

    /**
     * Returns this so it can be chained with setStockList.
     */
    public Information setAd(boolean ad) {
        isAd = ad;
        return this;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // docId uses writeValue, which writes a type tag, so the reader must use readValue at the
        // same position. The wrapper fields below use writeValue so that null survives the round
        // trip.
        dest.writeValue(this.docId);
        dest.writeString(this.title);
        dest.writeString(this.digest);
        dest.writeString(this.orderNum);
        dest.writeString(this.symbol);
        dest.writeString(this.name);
        dest.writeValue(this.updateTime);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeValue(this.replyCount);
        dest.writeValue(this.isRead);
        dest.writeString(this.createTime);
        dest.writeString(this.channelId);
        dest.writeString(this.roomId);
        dest.writeValue(this.isLive);
        // A null stockList is written as length -1, and createTypedArrayList then gives back null
        // instead of an empty list.
        dest.writeTypedList(this.stockList);
        // isAd goes out as one byte, 1 or 0, and is read back as "not 0".
        dest.writeByte(this.isAd ? (byte) 1 : (byte) 0);
    }

    protected Information(Parcel in) {
        // Every read must match the type and position of the matching write in writeToParcel.
        // Inserting or reordering a field in only one of the two methods shifts every later value.
        this.docId = (String) in.readValue(String.class.getClassLoader());
        this.title = in.readString();
        this.digest = in.readString();
        this.orderNum = in.readString();
        this.symbol = in.readString();
        this.name = in.readString();
        this.updateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.replyCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isRead = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.createTime = in.readString();
        this.channelId = in.readString();
        this.roomId = in.readString();
        this.isLive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Rebuilds each element through StockAPI.CREATOR, which writeTypedList expects on the
        // reading side.
        this.stockList = in.createTypedArrayList(StockAPI.CREATOR);
        this.isAd = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to recreate Information objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Information> CREATOR = new Parcelable.Creator<Information>() {
        @Override
        public Information createFromParcel(Parcel source) {
            return new Information(source);
        }

        @Override
        public Information[] newArray(int size) {
            return new Information[size];
        }
    };

    @Override
    public String toString() {
        // Prints every persistent field plus stockList and isAd, but not the session references.
        return "FreeItemInfo{" +
                "docId='" + docId + '\'' +
                ", title='" + title + '\'' +
                ", digest='" + digest + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", symbol='" + symbol + '\'' +
                ", name='" + name + '\'' +
                ", updateTime=" + updateTime +
                ", url='" + url + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", replyCount=" + replyCount +
                ", read=" + isRead +
                ", createTime='" + createTime + '\'' +
                ", channelId='" + channelId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", isLive=" + isLive +
                ", stockList=" + stockList +
                ", isAd=" + isAd +
                '}';
    }
}
