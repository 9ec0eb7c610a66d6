/*
 * Parcelable record of one live session: id, start and end time, title, description, fee flag,
 * likes, goods type, permission, channel and participant count. Setters return this, so an
 * instance can be built in one chained expression after the empty constructor. writeToParcel and
 * the Parcel constructor handle the eleven fields in the same fixed order, and CREATOR is how
 * Android rebuilds an instance from a Parcel.
 */
package com.netease.money.i.live.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpertLiveInfo implements Parcelable {

    /**
     * id：视频id
     * title:直播间标题
     * desc:直播间描述
     * live_starttime:直播开始时间
     * live_endtime:直播结束时间
     * is_fee: 视频是否为收费内容
     * likes：点赞数
     * channel：直播间类型
     * participants：当前直播间人数
     */

    private int id;
    private long live_starttime;
    private String title;
    private String desc;
    private long live_endtime;
    private int is_fee;
    private int likes;
    /**
     * goods_type and permission are carried and parcelled like the others, though the field list
     * above does not describe them.
     */
    private int goods_type;
    private int permission;
    private int channel;
    private int participants;

    public int getId() {
        return id;
    }

    public ExpertLiveInfo setId(int mId) {
        id = mId;
        return this;
    }

    public long getLive_starttime() {
        return live_starttime;
    }

    public ExpertLiveInfo setLive_starttime(long mLive_starttime) {
        live_starttime = mLive_starttime;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ExpertLiveInfo setTitle(String mTitle) {
        title = mTitle;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public ExpertLiveInfo setDesc(String mDesc) {
        desc = mDesc;
        return this;
    }

    public long getLive_endtime() {
        return live_endtime;
    }

    public ExpertLiveInfo setLive_endtime(long mLive_endtime) {
        live_endtime = mLive_endtime;
        return this;
    }

    public int getIs_fee() {
        return is_fee;
    }

    public ExpertLiveInfo setIs_fee(int mIs_fee) {
        is_fee = mIs_fee;
        return this;
    }

    public int getLikes() {
        return likes;
    }

    public ExpertLiveInfo setLikes(int mLikes) {
        likes = mLikes;
        return this;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public ExpertLiveInfo setGoods_type(int mGoods_type) {
        goods_type = mGoods_type;
        return this;
    }

    public int getPermission() {
        return permission;
    }

    public ExpertLiveInfo setPermission(int mPermission) {
        permission = mPermission;
        return this;
    }

    public int getChannel() {
        return channel;
    }

    public ExpertLiveInfo setChannel(int mChannel) {
        channel = mChannel;
        return this;
    }

    public int getParticipants() {
        return participants;
    }

    public ExpertLiveInfo setParticipants(int mParticipants) {
        participants = mParticipants;
        return this;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is int, long, two Strings, long, then six ints; any new field must be
        // added at the same position here and in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeLong(this.live_starttime);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeLong(this.live_endtime);
        dest.writeInt(this.is_fee);
        dest.writeInt(this.likes);
        dest.writeInt(this.goods_type);
        dest.writeInt(this.permission);
        dest.writeInt(this.channel);
        dest.writeInt(this.participants);
    }

    public ExpertLiveInfo() {
    }

    /**
     * Parcel reads are positional, so this must mirror writeToParcel exactly; if title were read
     * before live_starttime, the string data would be taken as the long and every later field
     * would shift.
     */
    protected ExpertLiveInfo(Parcel in) {
        this.id = in.readInt();
        this.live_starttime = in.readLong();
        this.title = in.readString();
        this.desc = in.readString();
        this.live_endtime = in.readLong();
        this.is_fee = in.readInt();
        this.likes = in.readInt();
        this.goods_type = in.readInt();
        this.permission = in.readInt();
        this.channel = in.readInt();
        this.participants = in.readInt();
    }

    /**
     * Android finds the rebuilding factory through a public static field with exactly this name,
     * so renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<ExpertLiveInfo> CREATOR = new Parcelable.Creator<ExpertLiveInfo>() {
        @Override
        public ExpertLiveInfo createFromParcel(Parcel source) {
            return new ExpertLiveInfo(source);
        }

        @Override
        public ExpertLiveInfo[] newArray(int size) {
            // The new array holds only nulls, which Android fills when it reads a list of these
            // objects.
            return new ExpertLiveInfo[size];
        }
    };
}
