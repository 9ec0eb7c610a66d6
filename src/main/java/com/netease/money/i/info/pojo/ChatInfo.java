/*
 * Groups the chat payload types as static nested classes. Message is one chat line and may carry a
 * Quote of the line it answers. Quote keeps its pictures as a JSON string, and each call to
 * getImages or setImages converts between that string and a list of Image through the shared Gson
 * instance. The setters of Message and Quote return this, so calls can be chained while building
 * one object. A Message is identified by its msg_id alone.
 */
package com.netease.money.i.info.pojo;

import com.google.gson.reflect.TypeToken;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChatInfo {

    /**
     * The quoted line a reply refers to, carrying the author's display data, the text and optional
     * pictures. Because images is a string, the object serializes without needing a list field.
     */
    public static class Quote implements Serializable {
        private String msg;
        private String user_id;
        private String nick_name;
        private String avatar;
        private String tag;
        private String time;
        private String type;
        // image list kept as a JSON string
        private String images;

        public String getMsg() {
            return msg;
        }

        public Quote setMsg(String mmsg) {
            msg = mmsg;
            return this;
        }

        public String getUser_id() {
            return user_id;
        }

        public Quote setUser_id(String muser_id) {
            user_id = muser_id;
            return this;
        }

        public String getNick_name() {
            return nick_name;
        }

        public Quote setNick_name(String mnick_name) {
            nick_name = mnick_name;
            return this;
        }

        public String getAvatar() {
            return avatar;
        }

        public Quote setAvatar(String mavatar) {
            avatar = mavatar;
            return this;
        }

        public String getTag() {
            return tag;
        }

        public Quote setTag(String mtag) {
            tag = mtag;
            return this;
        }

        public String getTime() {
            return time;
        }

        public Quote setTime(String mtime) {
            time = mtime;
            return this;
        }

        public String getType() {
            return type;
        }

        public Quote setType(String mType) {
            type = mType;
            return this;
        }

        /**
         * Parses the stored JSON on every call, so each call returns a new list and editing it
         * does not change this Quote; call setImages to store changes. Returns null when the
         * stored string has no text.
         */
        public List<Image> getImages() {
            List<Image> list;
            if (StringUtils.hasText(images)) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // Image objects rather than generic maps for each array entry.
                Type mListTypeToken = new TypeToken<ArrayList<Image>>() {
                }.getType();
                list = GsonUtils.INSTANCE.gson.fromJson(images, mListTypeToken);
            } else {
                list = null;
            }
            return list;
        }

        /**
         * An empty or null list is stored as an empty string rather than as "[]", so getImages
         * then reports null instead of an empty list.
         */
        public Quote setImages(List<Image> mImageList) {
            images = CollectionUtils.hasElement(mImageList) ? GsonUtils.INSTANCE.gson.toJson(mImageList) : "";
            return this;
        }

        @Override
        public String toString() {
            return "Quote{" +
                    "msg='" + msg + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", nick_name='" + nick_name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", tag='" + tag + '\'' +
                    ", time=" + time +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * One picture reference, holding three source strings. Both fullSrcSize and fullSizeSrc exist
     * as separate fields, and each maps to its own JSON key.
     */
    public static class Image implements Serializable {
        private String src;
        private String fullSrcSize;
        private String fullSizeSrc;

        public String getSrc() {
            return src;
        }

        public void setSrc(String mSrc) {
            this.src = mSrc;
        }

        public String getFullSrcSize() {
            return fullSrcSize;
        }

        public void setFullSrcSize(String mFullSrcSize) {
            this.fullSrcSize = mFullSrcSize;
        }

        public String getFullSizeSrc() {
            return fullSizeSrc;
        }

        public void setFullSizeSrc(String mFullSizeSrc) {
            this.fullSizeSrc = mFullSizeSrc;
        }
    }

    /**
     * One chat line with sender, time, id, text and an optional Quote it answers.
     */
    public static class Message implements Serializable {

        private String nick_name;
        private long time;
        private long msg_id;
        private String user_id;
        private String avatar;
        private String msg;//讲话内容
        private Quote quote; // 回复请求

        public String getNick_name() {
            return nick_name;
        }

        public Message setNick_name(String mNick_name) {
            this.nick_name = mNick_name;
            return this;
        }

        public long getTime() {
            return time;
        }

        public Message setTime(long mTime) {
            this.time = mTime;
            return this;
        }

        public long getMsg_id() {
            return msg_id;
        }

        public Message setMsg_id(long mMsg_id) {
            this.msg_id = mMsg_id;
            return this;
        }

        public String getUser_id() {
            return user_id;
        }

        public Message setUser_id(String mUser_id) {
            this.user_id = mUser_id;
            return this;
        }

        public String getAvatar() {
            return avatar;
        }

        public Message setAvatar(String mAvatar) {
            avatar = mAvatar;
            return this;
        }

        public String getMsg() {
            return msg;
        }

        public Message setMsg(String mMsg) {
            this.msg = mMsg;
            return this;
        }

        public Quote getQuote() {
            return quote;
        }

        public Message setQuote(Quote mQuote) {
            quote = mQuote;
            return this;
        }

        /**
         * Two messages are equal when their msg_id matches, even if the text or sender differ. The
         * getClass check means a subclass instance never equals a plain Message.
         */
        @Override
        public boolean equals(Object mo) {
            if (this == mo) return true;
            if (mo == null || getClass() != mo.getClass()) return false;

            Message mmMessage = (Message) mo;

            return msg_id == mmMessage.msg_id;
        }

        /**
         * Folds the 64-bit id into an int by XOR of its high and low halves, the same result as
         * Long.hashCode. For example, msg_id 0x100000002 gives 0x100000002 ^ 0x1, which truncates
         * to 3.
         */
        @Override
        public int hashCode() {
            return (int) (msg_id ^ (msg_id >>> 32));
        }

        @Override
        public String toString() {
            return "Message{" +
                    "nick_name='" + nick_name + '\'' +
                    ", time=" + time +
                    ", msg_id=" + msg_id +
                    ", user_id=" + user_id +
                    ", avatar='" + avatar + '\'' +
                    ", msg='" + msg + '\'' +
                    ", quote='" + quote + '\'' +
                    '}';
        }
    }
}
