/*
 * Describes one subscription package as a mutable record: identity, name, end time, type,
 * description, subscriber count, icon, overdue value, topic id and a list of SubcripPackagePrice
 * price options. It can be filled in three ways: through chained setters that each return this,
 * through the nested Builder, or by rebuilding it from an Android Parcel via CREATOR. Parcelling
 * writes and reads the fields in one fixed order, with the price list handled by ParcelableUtils
 * helpers. The Builder can also fill the price list by parsing a JSON text with GsonUtils.
 */
package com.netease.money.i.main.info.paid.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ParcelableUtils;
import com.netease.money.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 单一专栏（订阅包）实体类
 *
 */

public class SubcripInfo implements Parcelable {

    /**
     * Android calls createFromParcel to rebuild an instance that writeToParcel wrote; it delegates
     * to the protected Parcel constructor, which reads the fields back in the same order.
     */
    public static final Creator<SubcripInfo> CREATOR = new Creator<SubcripInfo>() {
        @Override
        public SubcripInfo createFromParcel(Parcel source) {
            return new SubcripInfo(source);
        }

        @Override
        public SubcripInfo[] newArray(int size) {
            return new SubcripInfo[size];
        }
    };

    private long id;
    private String name;
    private String infoPackText;
    private String endTime;
    private int type;
    private String description;
    private int subscriptionCount;
    private String iconUrl;
    private int overdue;
    private String topicId;
    /**
     * Starts as null and stays null unless a setter, the Builder or a Parcel supplies a list.
     */
    private ArrayList<SubcripPackagePrice> infoPackagePrice;

    public SubcripInfo() {
    }

    public long getId() {
        return id;
    }

    /**
     * The int argument is widened into the long field, so ids above Integer.MAX_VALUE cannot be
     * set through this method; the Builder path keeps the full long.
     */
    public SubcripInfo setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public SubcripInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getInfoPackText() {
        return infoPackText;
    }

    public SubcripInfo setInfoPackText(String infoPackText) {
        this.infoPackText = infoPackText;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public SubcripInfo setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public int getType() {
        return type;
    }

    public SubcripInfo setType(int type) {
        this.type = type;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public SubcripInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public int getSubscriptionCount() {
        return subscriptionCount;
    }

    public SubcripInfo setSubscriptionCount(int subscriptionCount) {
        this.subscriptionCount = subscriptionCount;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public SubcripInfo setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public int getOverdue() {
        return overdue;
    }

    public SubcripInfo setOverdue(int overdue) {
        this.overdue = overdue;
        return this;
    }

    public String getTopicId() {
        return topicId;
    }

    public SubcripInfo setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }

    public ArrayList<SubcripPackagePrice> getInfoPackagePrice() {
        return infoPackagePrice;
    }

    public SubcripInfo setInfoPackagePrice(ArrayList<SubcripPackagePrice> infoPackagePrice) {
        this.infoPackagePrice = infoPackagePrice;
        return this;
    }

    @Override
    public String toString() {
        return "SubcripInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", endTime='" + endTime + '\'' +
                ", type=" + type +
                ", description='" + description + '\'' +
                ", subscriptionCount=" + subscriptionCount +
                ", iconUrl='" + iconUrl + '\'' +
                ", overdue=" + overdue +
                ", topicId='" + topicId + '\'' +
                ", infoPackagePrice=" + infoPackagePrice +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is a contract with the Parcel constructor below: a field added
     * here must be read at the same position there, or every later value is read from the wrong
     * slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.endTime);
        dest.writeInt(this.type);
        dest.writeString(this.description);
        dest.writeInt(this.subscriptionCount);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.overdue);
        dest.writeString(this.topicId);
        // Paired with ParcelableUtils.readParcelableList in the Parcel constructor; the two
        // helpers must agree on how the list is laid out.
        ParcelableUtils.writeList(dest, this.infoPackagePrice, flags);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: id, name, endTime, type,
     * description, subscriptionCount, iconUrl, overdue, topicId, then the price list.
     */
    protected SubcripInfo(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.endTime = in.readString();
        this.type = in.readInt();
        this.description = in.readString();
        this.subscriptionCount = in.readInt();
        this.iconUrl = in.readString();
        this.overdue = in.readInt();
        this.topicId = in.readString();
        this.infoPackagePrice = ParcelableUtils.readParcelableList(in, SubcripInfo.class.getClassLoader());
    }

    /**
     * Collects values in its own fields and copies them into a new SubcripInfo on build(); fields
     * not set keep Java defaults, 0 for numbers and null for strings and the list.
     */
    public static final class Builder {
        private long id;
        private String name;
        private String endTime;
        private int type;
        private String description;
        private int subscriptionCount;
        private String iconUrl;
        private int overdue;
        private String topicId;
        private ArrayList<SubcripPackagePrice> infoPackagePrice;

        /**
         * 唯一需要的三个参数放入构造方法中
         * @param id
         * @param name
         * @param iconUrl
         */
        public Builder(long id,String name,String iconUrl){
            this.id = id;
            this.name = name;
            this.iconUrl =iconUrl;
        }

        public Builder id(long val) {
            id = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder endTime(String val) {
            endTime = val;
            return this;
        }

        public Builder type(int val) {
            type = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Builder subscriptionCount(int val) {
            subscriptionCount = val;
            return this;
        }

        public Builder iconUrl(String val) {
            iconUrl = val;
            return this;
        }

        public Builder overdue(int val) {
            overdue = val;
            return this;
        }

        public Builder topicId(String val) {
            topicId = val;
            return this;
        }

        public Builder infoPackagePrice(ArrayList<SubcripPackagePrice> val) {
            infoPackagePrice = val;
            return this;
        }

        /**
         * Parses the JSON text into the price list with GsonUtils, using a TypeToken so Gson knows
         * the element type. Blank or null text leaves the current list unchanged. This method and
         * infoPackagePrice write the same field, so whichever is called last wins; for example,
         * infoPackagePrice(list) followed by infoPackText(json) keeps the parsed list. The text
         * itself is not stored, so only the parsed list reaches the built object.
         */
        public Builder infoPackText(String infoPackText){
            if(StringUtils.hasText(infoPackText)) {
                Type type = new TypeToken<ArrayList<SubcripPackagePrice>>(){}.getType();
                infoPackagePrice = GsonUtils.INSTANCE.getInstance().fromJson(infoPackText,type);
            }
            return this;
        }

        public SubcripInfo build() {
            return new SubcripInfo(this);
        }
    }

    /**
     * id is assigned directly because setId takes an int and would not accept the Builder's long;
     * the other values go through the chained setters.
     */
    private SubcripInfo(Builder builder) {
        id = builder.id;
        setName(builder.name);
        setEndTime(builder.endTime);
        setType(builder.type);
        setDescription(builder.description);
        setSubscriptionCount(builder.subscriptionCount);
        setIconUrl(builder.iconUrl);
        setOverdue(builder.overdue);
        setTopicId(builder.topicId);
        setInfoPackagePrice(builder.infoPackagePrice);
    }
}
