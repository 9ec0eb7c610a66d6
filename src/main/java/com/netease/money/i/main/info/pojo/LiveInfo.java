/*
 * Carries one live room response as a plain data holder: room metadata, a message page with
 * nextPage for fetching the following page, the guest list, a pinned message and a banner. The
 * nested Commentator and Banner classes are static, so they can be created without a LiveInfo
 * instance. Like LiveInfo, they implement Serializable, so they can be serialized along with it.
 * Getters hand back the stored objects and lists themselves, so changes made through them show up
 * in this instance, and no setter validates or copies its argument.
 */
package com.netease.money.i.main.info.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A live room payload: room metadata, a page of messages, the guests and a pinned message. Setters
 * are mixed: some return this and some return void.
 */
public class LiveInfo implements Serializable {

    /**
     * Possible values for order; the field itself defaults to null.
     */
    public static final String DESC = "desc";
    /**
     * Neither constant is used inside this class, and order is an unchecked String, so any other
     * value is stored as given.
     */
    public static final String ASC = "asc";
    private long rootId;
    private String roomName;
    /**
     * The explicit null equals the field default, so until setOrder runs or data fills it,
     * getOrder returns null; order.equals(DESC) would then throw NullPointerException, while
     * DESC.equals(order) returns false.
     */
    private String order = null;
    private long duration;
    private Banner banner;
    private String chatRoomTrigger;
    /**
     * 直播间 消息列表
     */
    private ArrayList<LiveItemMessage> messages;

    /**
     * 嘉宾信息
     */
    private ArrayList<Commentator> commentator;
    /**
     * 置顶消息
     */
    private LiveItemMessage topMessage;
    /**
     * messages下一页的起始id
     */
    private int nextPage;
    /**
     * 直播简介
     */
    private String roomDes;

    public String getChatRoomTrigger() {
        return chatRoomTrigger;
    }

    /**
     * Returning this lets calls chain: info.setChatRoomTrigger(t).setRoomDes(d) sets both fields
     * in one expression, while the void setters cannot be chained.
     */
    public LiveInfo setChatRoomTrigger(String mChatRoomTrigger) {
        this.chatRoomTrigger = mChatRoomTrigger;
        return this;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner mBanner) {
        this.banner = mBanner;
    }

    public String getRoomDes() {
        return roomDes;
    }

    public LiveInfo setRoomDes(String mRoomDes) {
        this.roomDes = mRoomDes;
        return this;
    }

    public LiveItemMessage getTopMessage() {
        return topMessage;
    }

    public void setTopMessage(LiveItemMessage mTopMessage) {
        this.topMessage = mTopMessage;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int mNextPage) {
        this.nextPage = mNextPage;
    }

    public long getRootId() {
        return rootId;
    }

    public void setRootId(long mRootId) {
        this.rootId = mRootId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String mRoomName) {
        this.roomName = mRoomName;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String mOrder) {
        this.order = mOrder;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long mDuration) {
        this.duration = mDuration;
    }

    /**
     * Returns the list held by this object, so adding or removing items through it changes this
     * LiveInfo; it is null until setMessages runs or the data provides messages.
     */
    public ArrayList<LiveItemMessage> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<LiveItemMessage> mMessages) {
        this.messages = mMessages;
    }

    /**
     * The same sharing applies as for getMessages: the returned list is whichever one was last
     * stored through setCommentator or setCommentators.
     */
    public ArrayList<Commentator> getCommentator() {
        return commentator;
    }

    public void setCommentator(ArrayList<Commentator> mCommentator) {
        this.commentator = mCommentator;
    }

    /**
     * Same effect as setCommentator, under a second name.
     */
    public void setCommentators(ArrayList<Commentator> mCommentator) {
        this.commentator = mCommentator;
    }

    /**
     * The label rootName here refers to the roomName field; chatRoomTrigger is not printed.
     */
    @Override
    public String toString() {
        // Each nested object prints through its own toString, so the banner shows as Bar{...}, and
        // null fields print as the text null.
        return "LiveInfo{" +
                "rootId=" + rootId +
                ", rootName='" + roomName + '\'' +
                ", order='" + order + '\'' +
                ", duration=" + duration +
                ", banner=" + banner +
                ", messages=" + messages +
                ", commentator=" + commentator +
                ", topMessage=" + topMessage +
                ", nextPage=" + nextPage +
                ", roomDes=" + roomDes +
                '}';
    }

    /**
     * A guest entry; url is read from the JSON key imgUrl.
     */
    public static class Commentator implements Serializable {
        private String name;
        @SerializedName("imgUrl")
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String mName) {
            this.name = mName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String mUrl) {
            this.url = mUrl;
        }

        /**
         * There is no separator between name and url in this output.
         */
        @Override
        public String toString() {
            // For name A and url u this yields Commentator{name='A'url='u'}.
            return "Commentator{" +
                    "name='" + name + '\'' +
                    "url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Banner fields taken straight from JSON; toString labels it "Bar".
     */
    public static class Banner implements Serializable {
        /**
         * All three values are kept as raw strings; nothing here interprets type or checks url.
         */
        private String des;
        private String type;
        private String url;

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "Bar{" +
                    "des='" + des + '\'' +
                    ", type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

}
