/*
 * Describes one subscription pack: id, name, type, description, subscriber count, icon link, end
 * time, overdue value, topic id and its list of price options. It can travel between screens as a
 * Parcelable. writeToParcel and the Parcel constructor handle the fields in the same order and
 * with the same types, because a Parcel is read back strictly in sequence. CREATOR is the entry
 * point Android uses to rebuild an instance.
 */
package com.netease.money.i.info.paid.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.money.i.common.util.ParcelableUtils;

import java.util.ArrayList;

public class SubcripInfo implements Parcelable {

    private int id;
    private String name;
    private String endTime;
    private int type;
    private String description;
    private int subscriptionCount;
    private String iconUrl;
    private int overdue;
    private String topicId;
    /**
     * Starts as null until set; it is written and read through ParcelableUtils rather than
     * directly on the Parcel.
     */
    private ArrayList<SubcripPackagePrice> infoPackagePrice;

    /**
     * Leaves ints at 0 and references at null, for filling through the setters.
     */
    public SubcripInfo() {
    }

    public int getId() {
        return id;
    }

    /**
     * Setters return this, so for example new SubcripInfo().setId(5).setName(n) builds an instance
     * in one expression.
     */
    public SubcripInfo setId(int mId) {
        id = mId;
        return this;
    }

    public String getName() {
        return name;
    }

    public SubcripInfo setName(String mName) {
        name = mName;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public SubcripInfo setEndTime(String mEndTime) {
        endTime = mEndTime;
        return this;
    }

    public int getType() {
        return type;
    }

    public SubcripInfo setType(int mType) {
        type = mType;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public SubcripInfo setDescription(String mDescription) {
        description = mDescription;
        return this;
    }

    public int getSubscriptionCount() {
        return subscriptionCount;
    }

    public SubcripInfo setSubscriptionCount(int mSubscriptionCount) {
        subscriptionCount = mSubscriptionCount;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public SubcripInfo setIconUrl(String mIconUrl) {
        iconUrl = mIconUrl;
        return this;
    }

    public int getOverdue() {
        return overdue;
    }

    public SubcripInfo setOverdue(int mOverdue) {
        overdue = mOverdue;
        return this;
    }

    public String getTopicId() {
        return topicId;
    }

    public SubcripInfo setTopicId(String mTopicId) {
        topicId = mTopicId;
        return this;
    }

    public ArrayList<SubcripPackagePrice> getInfoPackagePrice() {
        return infoPackagePrice;
    }

    public SubcripInfo setInfoPackagePrice(ArrayList<SubcripPackagePrice> mInfoPackagePrice) {
        infoPackagePrice = mInfoPackagePrice;
        return this;
    }

    @Override
    public String toString() {
        // The price list prints through ArrayList's toString, which calls each
        // SubcripPackagePrice's own toString.
        return "SubcripInfo{" + "id=" + id + ", name='" + name + '\'' + ", endTime='" + endTime + '\'' + ", type=" + type + ", description='"
                + description + '\'' + ", subscriptionCount=" + subscriptionCount + ", iconUrl='" + iconUrl + '\'' + ", overdue=" + overdue
                + ", topicId='" + topicId + '\'' + ", infoPackagePrice=" + infoPackagePrice + '}';
    }


    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order fixes the read order in the Parcel constructor; a new field must be added at
        // the same place in both.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.endTime);
        dest.writeInt(this.type);
        dest.writeString(this.description);
        dest.writeInt(this.subscriptionCount);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.overdue);
        dest.writeString(this.topicId);
        // flags are passed on unchanged for writing the nested price objects.
        ParcelableUtils.writeList(dest, this.infoPackagePrice, flags);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; any mismatch would shift every later value.
     */
    protected SubcripInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.endTime = in.readString();
        this.type = in.readInt();
        this.description = in.readString();
        this.subscriptionCount = in.readInt();
        this.iconUrl = in.readString();
        this.overdue = in.readInt();
        this.topicId = in.readString();
        // This class's loader is used to recreate the list's elements.
        this.infoPackagePrice = ParcelableUtils.readParcelableList(in, SubcripInfo.class.getClassLoader());
    }

    /**
     * Android rebuilds instances through this field; newArray only allocates an empty array of the
     * requested size.
     */
    public static final Parcelable.Creator<SubcripInfo> CREATOR = new Parcelable.Creator<SubcripInfo>() {
        public SubcripInfo createFromParcel(Parcel source) {
            return new SubcripInfo(source);
        }

        public SubcripInfo[] newArray(int size) {
            return new SubcripInfo[size];
        }
    };
}
