/*
 * Groups the serializable types for a chat message; the outer class has no members of its own. A
 * Message may carry a Quote of another message, and a Quote keeps its images as a JSON string that
 * is converted to and from a list of Image objects with GsonUtils whenever it is read or written.
 * Message identity rests on msg_id alone, so collections treat two messages with the same id as
 * one, even when their other fields differ.
 */
package com.netease.money.i.main.info.pojo;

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
     * Chained setters return this so fields can be set in one expression.
     */
    public static class Message implements Serializable {
        private String nick_name;
        private long time;
        private long msg_id;
        private String user_id;
        private String avatar;
        private String msg;
        private Quote quote;

        public String getNick_name() {
            return nick_name;
        }

        public Message setNick_name(String nick_name) {
            this.nick_name = nick_name;
            return this;
        }

        public long getTime() {
            return time;
        }

        public Message setTime(long time) {
            this.time = time;
            return this;
        }

        public long getMsg_id() {
            return msg_id;
        }

        public Message setMsg_id(long msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public String getUser_id() {
            return user_id;
        }

        public Message setUser_id(String user_id) {
            this.user_id = user_id;
            return this;
        }

        public String getAvatar() {
            return avatar;
        }

        public Message setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public String getMsg() {
            return msg;
        }

        public Message setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Quote getQuote() {
            return quote;
        }

        public Message setQuote(Quote quote) {
            this.quote = quote;
            return this;
        }

        /**
         * Only msg_id is compared, so a copy of a message with edited text still counts as the
         * same message.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Message message = (Message) o;

            return msg_id == message.msg_id;
        }

        /**
         * Hashes the same single field as equals. It folds the 64-bit id into 32 bits by XOR-ing
         * the high half into the low half: msg_id 4294967301, which is 2^32 + 5, gives 5 ^ 1 = 4.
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

    public static class Quote implements Serializable {
        private String msg;
        private String user_id;
        private String nick_name;
        private String avatar;
        private String tag;
        private String time;
        private String type;
        /**
         * Stored as JSON text rather than as a list; getImages and setImages convert between the
         * two forms.
         */
        private String images;

        public String getMsg() {
            return msg;
        }

        public Quote setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public String getUser_id() {
            return user_id;
        }

        public Quote setUser_id(String user_id) {
            this.user_id = user_id;
            return this;
        }

        public String getNick_name() {
            return nick_name;
        }

        public Quote setNick_name(String nick_name) {
            this.nick_name = nick_name;
            return this;
        }

        public String getAvatar() {
            return avatar;
        }

        public Quote setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public String getTag() {
            return tag;
        }

        public Quote setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public String getTime() {
            return time;
        }

        public Quote setTime(String time) {
            this.time = time;
            return this;
        }

        public String getType() {
            return type;
        }

        public Quote setType(String type) {
            this.type = type;
            return this;
        }


        /**
         * Parses the stored JSON on every call and returns a new list each time, so changes to the
         * returned list do not reach this Quote unless it is passed back to setImages. A null or
         * blank string gives null, not an empty list.
         */
        public List<Image> getImages() {
            List<Image> images = null;
            if(StringUtils.hasText(this.images)){
                Type type = new TypeToken<ArrayList<Image>>(){}.getType();
                images = GsonUtils.INSTANCE.gson.fromJson(this.images,type);
            }
            return images;
        }

        /**
         * A non-empty list is serialized to JSON; a null or empty list stores the empty string. So
         * setImages(empty list) followed by getImages() yields null.
         */
        public Quote setImages(List<Image> images) {
            if(CollectionUtils.hasElement(images))
                this.images = GsonUtils.INSTANCE.gson.toJson(images);
            else
                this.images = "";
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
     * Matches the shape of each element in the Quote's JSON image array; Gson fills these fields
     * by name.
     */
    public static class Image implements Serializable{

        private String src;
        private String fullSrcSize;
        private String fullSizeSrc;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getFullSrcSize() {
            return fullSrcSize;
        }

        public void setFullSrcSize(String fullSrcSize) {
            this.fullSrcSize = fullSrcSize;
        }

        public String getFullSizeSrc() {
            return fullSizeSrc;
        }

        public void setFullSizeSrc(String fullSizeSrc) {
            this.fullSizeSrc = fullSizeSrc;
        }

    }
}
