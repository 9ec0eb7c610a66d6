/*
 * A Parcelable record of one info package: id, name, end time as an unparsed string, an int
 * overdue value and an icon URL. Its only constructor reads from a Parcel, so code outside this
 * package and its subclasses obtains instances through CREATOR. Fields can then be changed through
 * setters that return this, so several calls can be chained.
 */
package com.netease.money.i.info.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoPackage implements Parcelable {
    private int infoPackageId;
    private String infoPackageName;
    private String endTime;
    private int overdue;
    private String iconUrl;

    /**
     * The read order must match writeToParcel: id, name, endTime, overdue, iconUrl. Since the
     * values are positional, a mismatch would put the wrong value in a field or fail on the type.
     */
    protected InfoPackage(Parcel in) {
        infoPackageId = in.readInt();
        infoPackageName = in.readString();
        endTime = in.readString();
        overdue = in.readInt();
        iconUrl = in.readString();
    }

    /**
     * The Parcelable contract looks up this static field to rebuild single instances and arrays.
     */
    public static final Creator<InfoPackage> CREATOR = new Creator<InfoPackage>() {
        @Override
        public InfoPackage createFromParcel(Parcel in) {
            return new InfoPackage(in);
        }

        @Override
        public InfoPackage[] newArray(int size) {
            return new InfoPackage[size];
        }
    };

    public int getInfoPackageId() {
        return infoPackageId;
    }

    public InfoPackage setInfoPackageId(int mInfoPackageId) {
        this.infoPackageId = mInfoPackageId;
        return this;
    }

    public String getInfoPackageName() {
        return infoPackageName;
    }

    public InfoPackage setInfoPackageName(String mInfoPackageName) {
        this.infoPackageName = mInfoPackageName;
        return this;
    }

    /**
     * Returned exactly as received; this class never parses or checks the date text.
     */
    public String getEndTime() {
        return endTime;
    }

    public InfoPackage setEndTime(String mEndTime) {
        this.endTime = mEndTime;
        return this;
    }
    public int getOverdue() {
        return overdue;
    }

    public InfoPackage setOverdue(int mOverdue) {
        this.overdue = mOverdue;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public InfoPackage setIconUrl(String mIconUrl) {
        this.iconUrl = mIconUrl;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them back; any new field must be
     * added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(infoPackageId);
        dest.writeString(infoPackageName);
        dest.writeString(endTime);
        dest.writeInt(overdue);
        dest.writeString(iconUrl);
    }

    @Override
    public String toString() {
        return "InfoPackage{" +
                "infoPackageId=" + infoPackageId +
                ", infoPackageName='" + infoPackageName + '\'' +
                ", endTime='" + endTime + '\'' +
                ", overdue=" + overdue +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
