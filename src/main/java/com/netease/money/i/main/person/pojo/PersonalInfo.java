/*
 * Carries a nick and a head string between Android components as a Parcelable. It is built either
 * through chained setters or by CREATOR from a Parcel.
 */
package com.netease.money.i.main.person.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonalInfo implements Parcelable {
    private String nick;
    private String head;

    public static final Creator<PersonalInfo> CREATOR = new Creator<PersonalInfo>() {
        @Override
        public PersonalInfo createFromParcel(Parcel source) {
            return new PersonalInfo(source);
        }

        @Override
        public PersonalInfo[] newArray(int size) {
            return new PersonalInfo[size];
        }
    };

    public String getNick() {
        return nick;
    }

    /**
     * Returns this, so setNick and setHead can be chained in one expression.
     */
    public PersonalInfo setNick(String nick) {
        this.nick = nick;
        return this;
    }

    public String getHead() {
        return head;
    }

    public PersonalInfo setHead(String head) {
        this.head = head;
        return this;
    }

    @Override
    public String toString() {
        return "PersonalInfo{" +
                "nick='" + nick + '\'' +
                ", head='" + head + '\'' +
                '}';
    }

    public PersonalInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // nick is written before head and the Parcel constructor reads them in the same order;
        // changing the order on only one side would swap the two values.
        dest.writeString(this.nick);
        dest.writeString(this.head);
    }

    /**
     * The constructor is protected, so code outside the package and outside subclasses rebuilds
     * instances through CREATOR.
     */
    protected PersonalInfo(Parcel in) {
        this.nick = in.readString();
        this.head = in.readString();
    }
}
